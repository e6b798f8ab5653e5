/*
 * Contract for loading UI. initLoading binds the view to a context or fragment, and after that
 * callers drive a spinner, loader states and a percentage progress dialog. loadingUiDestroy tears
 * it down, and each call takes an optional Bundle of arguments.
 */
package com.syrifen.liblibrary.ui.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface LoadingDialogView {
    void initLoading(Bundle args, Context context);

    void initLoading(Bundle args, Fragment fragment);

    void showLoading(Bundle args);

    void hindLoading(Bundle args);

    void showLoaderLoading(Bundle args, Object obj);

    void showLoaderEmpty(Bundle args);

    void showLoaderSuccess(Bundle args);

    void showLoaderErre(Bundle args);

    void loadingUiDestroy(Bundle args);

    void showProcessDialog(Bundle bundle);

    void hideProcessDialog(Bundle bundle);

    void setProcessToDialog(Bundle bundle,int percent);

    void setCallback(OnDialogCallback callback);

    interface OnDialogCallback {
        void callback(int type, Object obj);
    }
}
