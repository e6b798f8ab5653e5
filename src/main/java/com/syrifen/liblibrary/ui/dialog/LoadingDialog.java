/*
 * Builds a loading dialog: Builder collects the message, whether to show it, and the two cancel
 * settings, and create inflates the layout and applies them to a new dialog.
 */
package com.syrifen.liblibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syrifen.liblibrary.R;

/**
 * 加载中对话框，由 Builder 创建
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context mContext;
        private String mMessage;
        private boolean mShowMessage = true;
        /**
         * By default neither the back key nor a touch outside dismisses the dialog, so it stays
         * until the caller closes it.
         */
        private boolean mCancelable = false;
        private boolean mCancelOutside = false;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            mShowMessage = showMessage;
            return this;
        }

        /**
         * 返回键是否可以取消
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 点击外部是否可以取消
         */
        public Builder setCancelOutside(boolean cancelOutside) {
            mCancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.lib_dlg_loading, null);
            TextView tvMessage = view.findViewById(R.id.lib_loading_message);
            // If setMessage was never called, mMessage is null and the TextView shows empty text.
            // A hidden message uses GONE, so it takes no space in the layout.
            if (mShowMessage) {
                tvMessage.setText(mMessage);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            // Each create call inflates a fresh view and makes a new dialog, so one Builder can
            // produce several dialogs with the same settings.
            LoadingDialog dialog = new LoadingDialog(mContext, R.style.dialog);
            dialog.setContentView(view);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelOutside);
            return dialog;
        }
    }
}
