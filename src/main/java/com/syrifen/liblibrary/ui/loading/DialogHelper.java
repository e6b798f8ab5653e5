/*
 * Adds a non-cancelable ProgressDialog with a percentage and a tip message to the base loading
 * view. Either initLoading overload creates it, and the progress methods use it directly, so
 * initLoading must be called first. Teardown dismisses both the base spinner and this dialog.
 */
package com.syrifen.liblibrary.ui.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.ui.dialog.ProgressDialog;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.ResourceUtils;

public class DialogHelper extends LibLoadingDialogView {

    private ProgressDialog progressDialog;
    /**
     * Bundle key for the tip text read by showProcessDialog.
     */
    public final static String PROGRESS_MSG = "progress_msg";

    @Override
    public void initLoading(Bundle args, Context context) {
        super.initLoading(args, context);
        progressDialog = new ProgressDialog(context);
        progressDialog.cancelable(false);
    }

    @Override
    public void initLoading(Bundle args, Fragment fragment) {
        super.initLoading(args, fragment);
        progressDialog = new ProgressDialog(fragment.getContext());
        progressDialog.cancelable(false);
    }

    @Override
    public void showProcessDialog(Bundle bundle) {
        // The bundle must be non-null. A missing or empty message falls back to the generic
        // loading string.
        String tipStr = bundle.getString(PROGRESS_MSG, "");
        if (TextUtils.isEmpty(tipStr)) {
            tipStr = ResourceUtils.getString(R.string.loading);
        }
        // Resets the progress to 0 on each show, so a reused dialog does not start at the last
        // percentage.
        progressDialog.setProgress(0);
        progressDialog.setTip(tipStr);
        progressDialog.show();
    }

    @Override
    public void hideProcessDialog(Bundle bundle) {
        progressDialog.dismiss();
    }

    @Override
    public void loadingUiDestroy(Bundle args) {
        // The super call dismisses the spinner dialog if it is showing.
        super.loadingUiDestroy(args);
        // The progress dialog goes with its screen too.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setProcessToDialog(Bundle bundle, int percentage) {
        LogUtils.d("setProcessToDialog ==> " + percentage);
        progressDialog.setProgress(percentage);
    }

    /**
     * Builds the argument bundle for showProcessDialog, using the download-waiting text as the
     * tip.
     */
    public static Bundle getUpdateBundle() {
        Bundle args = new Bundle();
        args.putString(PROGRESS_MSG, ResourceUtils.getString(R.string.download_waiting));
        return args;
    }
}
