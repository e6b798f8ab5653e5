/*
 * Gives fragments a layout looked up from annotations, a click listener that wraps this fragment,
 * and loading and permission views built on first use. The init hooks run in one of two ways. They
 * run at once in onCreateView, or, when neadLaze returns true, in lazyLoad, but only after
 * onActivityCreated has set isPrepared and setUserVisibleHint has set isVisible. mRootView is kept
 * when the view is destroyed, so later onCreateView calls reuse it and call showAfterCreateAgain
 * instead of running the hooks again. Exceptions in either init path are rethrown or passed to
 * LibCrashHelper, depending on LibUtils.isCanThrowException.
 */
package com.syrifen.liblibrary.ui.fmt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syrifen.liblibrary.anotate.AnotateHelper;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.anotate.BindPermission;
import com.syrifen.liblibrary.click.LibDoubleClickListener;
import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.loading.LibLoadingDialogView;
import com.syrifen.liblibrary.ui.loading.LoadingDialogView;
import com.syrifen.liblibrary.ui.permission.LibPermissionView;
import com.syrifen.liblibrary.ui.permission.PermissonView;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.LogUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and used as the context for the permission view and for the BaseActivity
     * checks in getLoading and getPermision.
     */
    protected FragmentActivity mContext;
    protected View mRootView;
    private LibDoubleClickListener clickListener;
    private PermissonView permissionView;
    private LoadingDialogView loadingDialogView;
    /**
     * Follows getUserVisibleHint; lazyLoad returns early while it is false.
     */
    protected boolean isVisible;//标志位
    /**
     * Holds the last value passed to setUserVisibleHint, whatever neadLaze returns.
     */
    protected boolean isFragmentVisible;//标志位
    /**
     * Becomes true only after one of the init paths has run, and gates showAfterCreateAgain.
     */
    protected boolean isToCreateView;//标志位
    /**
     * Set in onActivityCreated, so a visible hint that arrives earlier cannot start lazyLoad
     * before the view exists.
     */
    private boolean isPrepared;//标志位
    /**
     * Cleared by the first lazyLoad that passes its checks, so the lazy init runs at most once.
     */
    private boolean isFirst = true;
    private FragmentIniCallback fragmentIniCallback;

    public void setFragmentIniCallback(FragmentIniCallback fragmentIniCallback) {
        this.fragmentIniCallback = fragmentIniCallback;
    }
    public boolean canOnBackPressed() {
        return true;
    }

    protected abstract void initView();

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(getClass().getName() + "   => onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(getClass().getName() + "   => onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(getClass().getName() + "   => onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(getClass().getName() + "   => onDestroy");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(getClass().getName() + "   => onCreate");
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a FragmentActivity, because this cast throws ClassCastException for any
        // other context.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            LogUtils.d(getClass().getName() + "   => onCreateView");
            // Inflates only on the first call; later calls after onDestroyView reuse the kept
            // view, so its state survives. The inflate uses a null parent so the view is not
            // attached here.
            if (mRootView == null) {
                mRootView = inflater.inflate(AnotateHelper.getLayoutId(getClass()), null);
                // Touches on the root view go to onTouch(). Returning true consumes the event, and
                // the default false lets it pass.
                mRootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return BaseFragment.this.onTouch();
                    }
                });
                clickListener = new LibDoubleClickListener(this);
                // In the non-lazy path the hooks run in this order: initBeforView, initView,
                // initClick, initData, initAfterView. The callback fires after all of them have
                // run.
                if (!neadLaze()) {
                    initBeforView();
                    initView();
                    initClick();
                    initData();
                    initAfterView();
                    isToCreateView = true;
                    if(fragmentIniCallback != null){
                        fragmentIniCallback.iniSuccess();
                    }
                }
            } else {
                // A lazy fragment that never loaded still has isToCreateView false, so it does not
                // get showAfterCreateAgain.
                if (isToCreateView) {
                    showAfterCreateAgain();
                }
            }
            // A reused root view may still belong to the old container, and a view can have only
            // one parent. endViewTransition ends any pending removal transition so that removeView
            // can detach the view before the framework adds it again.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.endViewTransition(mRootView);
                parent.removeView(mRootView);
            }
        } catch (Exception e) {
            if (LibUtils.isCanThrowException()) {
                throw e;
            } else {
                LibCrashHelper.crash(e);
            }
        }
        return mRootView;
    }

    protected void initBeforView() {
    }

    protected void initAfterView() {
    }

    protected void fragmentInVisible() {
    }

    protected void fragmentVisible() {
    }

    protected void initData() {
    }

    protected void initClick() {
    }


    @Override
    public void onClick(View v) {

    }


    protected boolean onTouch() {
        return false;
    }

    /**
     * Return true to defer initView, initData and initClick to lazyLoad. That path skips
     * initBeforView, initAfterView and the FragmentIniCallback.
     */
    protected boolean neadLaze() {
        return false;
    }

    /**
     * findViewById may return null, and the View overload then does nothing. The click listener is
     * created in onCreateView, so call this from the init hooks or later.
     */
    protected void setOnClickListener(@IdRes int idRes) {
        setOnClickListener(findViewById(idRes));
    }

    protected void setOnClickListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(clickListener);
    }

    /**
     * Needs mRootView, so it works only after onCreateView has inflated it.
     */
    protected <T extends View> T findViewById(@IdRes int idRes) {
        return mRootView.findViewById(idRes);
    }


    /**
     * 第二次重建界面
     */
    protected void showAfterCreateAgain() {
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Also starts lazyLoad here, to cover a fragment that was marked visible before its
        // activity was created.
        isPrepared = true;
        lazyLoad();
    }

    //如果是与ViewPager一起使用，调用的是setUserVisibleHint
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before onAttach. lazyLoad then returns at the isPrepared check, and
        // onActivityCreated retries the load later.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
        // fragmentVisible and fragmentInVisible are called on every hint change, not only for lazy
        // fragments.
        isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser) {
            fragmentVisible();
        } else {
            fragmentInVisible();
        }
    }


    /**
     * 实现Fragment数据的缓加载
     */
    protected void lazyLoad() {
        try {
            if (!neadLaze()) return;
            // All three conditions must hold: prepared, visible and not loaded yet. For example, a
            // ViewPager page that is shown again gets visible=true but isFirst=false, so it
            // returns here.
            if (!isPrepared || !isVisible || !isFirst) {
                return;
            }
            isFirst = false;
            initView();
            initData();
            initClick();
            isToCreateView = true;
        } catch (Exception e) {
            if (LibUtils.isCanThrowException()) {
                throw e;
            } else {
                LibCrashHelper.crash(e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only if getPermision has already created the permission view.
        if (permissionView != null) {
            permissionView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public LoadingDialogView getLoading() {
        if (loadingDialogView == null) {
            BindLoading bindLoading = this.getClass().getAnnotation(BindLoading.class);
            if (bindLoading == null) {
                if (mContext instanceof BaseActivity) {
                    loadingDialogView = ((BaseActivity) mContext).getLoading();
                } else {
                    loadingDialogView = new LibLoadingDialogView();
                }
            } else {
                loadingDialogView = AnotateHelper.getLoadingView(getClass());
                loadingDialogView.initLoading(null, this);
            }
        }
        return loadingDialogView;
    }

    /**
     * Same selection as getLoading, except the annotated permission view is initialized with the
     * host activity.
     */
    public PermissonView getPermision() {
        if (permissionView == null) {
            BindPermission permission = this.getClass().getAnnotation(BindPermission.class);
            if (permission == null) {
                if (mContext instanceof BaseActivity) {
                    permissionView = ((BaseActivity) mContext).getPermision();
                } else {
                    permissionView = new LibPermissionView();
                }
            } else {
                permissionView = AnotateHelper.getPermissionView(getClass());
                permissionView.initPermision(mContext);
            }
        }
        return permissionView;
    }

}
