/*
 * Shows short or long toasts, from a String or a string resource, through the application context
 * that init stores. init has to run before any toast call, because each toast uses mContext.
 */
package com.syrifen.liblibrary.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toasts over the application context given to init.
 */
public class ToastUtils {
    private static Context mContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held after it finishes.
        mContext = context.getApplicationContext();
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(@StringRes int res) {
        show(mContext.getString(res), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(@StringRes int res) {
        show(mContext.getString(res), Toast.LENGTH_LONG);
    }

    /**
     * Shown on the main thread, whichever thread asks (UpdateService reports download errors
     * from its download thread).
     */
    private static void show(final String msg, final int duration) {
        if (HanderUtils.isMainThread()) {
            Toast.makeText(mContext, msg, duration).show();
        } else {
            // A toast needs a Looper thread, so calls from background threads are posted to the
            // main thread instead of being shown inline.
            HanderUtils.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, duration).show();
                }
            });
        }
    }
}
