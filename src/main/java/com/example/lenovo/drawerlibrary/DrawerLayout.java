package com.example.lenovo.drawerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Bottom drawer, a vertical layout laid along the bottom edge: the handle (R.id.drawerHandle) over
 * the drawer, mDrawer, which is the last child (R.id.drawerContent). closeDrawer slides the drawer
 * down out of sight (it is hidden at the end) and openDrawer slides it back up; the listener, which
 * may be null, hears onAnimationEnd when the slide is over.
 */
public class DrawerLayout extends LinearLayout {
    private static final long DURATION = 300;
    protected View mDrawer;
    private Animator mAnimator;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDrawer = getChildAt(getChildCount() - 1);
    }

    public void openDrawer(AnimatorListenerAdapter animatorListenerAdapter) {
        slide(true, animatorListenerAdapter);
    }

    public void closeDrawer(AnimatorListenerAdapter animatorListenerAdapter) {
        slide(false, animatorListenerAdapter);
    }

    private void slide(final boolean open, final AnimatorListenerAdapter listener) {
        // A slide still running ends here first, so its listener hears of it before this one starts.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // A closed (hidden) drawer opens from just below the bottom edge, an open one from where it is.
        float from = open && mDrawer.getVisibility() != VISIBLE ? mDrawer.getHeight() : mDrawer.getTranslationY();
        float to = open ? 0 : mDrawer.getHeight();
        mDrawer.setVisibility(VISIBLE);
        mAnimator = ObjectAnimator.ofFloat(mDrawer, "translationY", from, to).setDuration(DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!open) {
                    mDrawer.setVisibility(INVISIBLE);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        mAnimator.start();
    }
}
