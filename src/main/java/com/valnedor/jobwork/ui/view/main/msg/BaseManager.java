/*
 * Holds the container and drawer shared by the message panel managers. It swaps one
 * BaseMainLinearLayout at a time into the main RelativeLayout, remembers it as the current view,
 * and closes or opens the drawer with animation listeners. Its OnClickToOk callbacks are empty
 * here, so subclasses can override them. setmDrawerLayout must be called before either drawer
 * method, because mDrawerLayout starts null.
 */
package com.valnedor.jobwork.ui.view.main.msg;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnedor.jobwork.ui.view.main.BaseMainLinearLayout;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.example.lenovo.drawerlibrary.DrawerLayout;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class BaseManager implements BaseMainLinearLayout.OnClickToOk{
    Context mContext;
    /**
     * Set only by addView, so it is null until the first panel is added; clearViews does not reset
     * it.
     */
    BaseMainLinearLayout curentView;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mMainView;
    public void setmDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    BaseManager(Context context, RelativeLayout mainView){
        this.mContext = context;
        this.mMainView = mainView;
    }
    void closeDrawerAnim(final AnimatorListenerAdapter animatorListenerAdapter) {
                mDrawerLayout.closeDrawer( animatorListenerAdapter);
    }
    /**
     * The delay is in milliseconds and goes to HanderUtils.postDelay; mDrawerLayout is read when
     * the runnable runs, not when this is called.
     */
    void openDrawerAnim(long delay ,final AnimatorListenerAdapter animatorListenerAdapter) {
        HanderUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.openDrawer( animatorListenerAdapter);
            }
        },delay);
    }
    private RelativeLayout.LayoutParams getDefultParams(){
        // Each panel fills the container's width and wraps its own height.
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
    void clearViews(){
        mMainView.removeAllViews();
    }
    void addView(View touchView){
        mMainView.addView(touchView,getDefultParams());
        // Anything passed here must be a BaseMainLinearLayout, otherwise the cast throws after the
        // view is already attached.
        curentView= (BaseMainLinearLayout) touchView;
    }
    @Override
    public void okClick(BaseMainLinearLayout baseView) {

    }

    @Override
    public void onInit(BaseMainLinearLayout baseView) {

    }
}
