/*
 * Default loading view that shows a LoadingDialog spinner. initLoading stores a weak reference to
 * the context and registers a lifecycle destroy callback, which dismisses any dialog still
 * showing. The dialog itself is built on the first showLoading or hindLoading call, and only while
 * the context is alive and not a finishing Activity. The loader-state and progress methods have
 * empty bodies here so that subclasses can override them.
 */
package com.syrifen.liblibrary.ui.loading;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.helper.lifecycle.LifcycleDestroyCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.ui.dialog.LoadingDialog;
import com.syrifen.liblibrary.utils.LogUtils;

import java.lang.ref.WeakReference;

public class LibLoadingDialogView implements LoadingDialogView {
    /**
     * Held weakly so this view does not keep its screen from being collected.
     */
    private WeakReference<Context> contextWeakReference;
    private LoadingDialog loadingDialog;
    private LifecycleHelper lifecycleHelper;
    /**
     * Stored by setCallback and not read in this class, so subclasses can use it.
     */
    protected OnDialogCallback callback;

    @Override
    public void initLoading(Bundle args, Context context) {
        contextWeakReference = new WeakReference<>(context);
        lifecycleHelper = new LifecycleHelper(context);
        initLifecycle();
        LogUtils.d("LibLoadingDialogView : initLoading => Context");
    }

    @Override
    public void initLoading(Bundle args, Fragment fragment) {
        // getContext() is null for a detached fragment, and initLoadingDialog then returns false,
        // so show and hide do nothing.
        contextWeakReference = new WeakReference<>(fragment.getContext());
        lifecycleHelper = new LifecycleHelper(fragment);
        initLifecycle();
        LogUtils.d("LibLoadingDialogView : initLoading => Fragment");
    }

    @Override
    public void showLoading(Bundle args) {

        if (initLoadingDialog()) {
            loadingDialog.show();
            LogUtils.d("LibLoadingDialogView : showLoading => ");
        }
    }

    @Override
    public void hindLoading(Bundle args) {
        // Uses the same checks as showLoading, so it does nothing once the context is gone or
        // finishing.
        if (initLoadingDialog()) {
            loadingDialog.dismiss();
            LogUtils.d("LibLoadingDialogView : hindLoading => ");
        }
    }


    @Override
    public void showLoaderLoading(Bundle args, Object o) {

    }

    @Override
    public void showLoaderEmpty(Bundle args) {

    }

    @Override
    public void showLoaderSuccess(Bundle args) {

    }

    @Override
    public void showLoaderErre(Bundle args) {

    }

    @Override
    public void loadingUiDestroy(Bundle args) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void setCallback(OnDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showProcessDialog(Bundle bundle) {

    }

    @Override
    public void hideProcessDialog(Bundle bundle) {

    }

    @Override
    public void setProcessToDialog(Bundle bundle, int percent) {

    }

    private void initLifecycle() {
        lifecycleHelper.setDestroyCallback(new LifcycleDestroyCallback() {
            @Override
            public void onDestroy() {
                // Runs when the bound screen is destroyed. Args are null because loadingUiDestroy
                // ignores them here.
                loadingUiDestroy(null);
            }
        });
    }

    /**
     * Returns false when initLoading was never called, the context has been collected, or the
     * Activity is finishing. Otherwise it creates the dialog once and reuses it.
     */
    private boolean initLoadingDialog() {
        if (contextWeakReference == null) return false;
        Context context = contextWeakReference.get();
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.isFinishing()) {
                return false;
            }
        }
        if (loadingDialog == null) {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
            // The back key can cancel the dialog, but a touch outside it cannot.
            builder.setCancelOutside(false);
            builder.setCancelable(true);
            builder.setMessage(context.getResources().getString(R.string.loading));
            builder.setShowMessage(true);
            loadingDialog = builder.create();
        }
        return loadingDialog != null;
    }


}
