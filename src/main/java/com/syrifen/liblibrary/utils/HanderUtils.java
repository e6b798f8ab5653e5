/*
 * Shares one static Handler bound to the main Looper for posting, delaying and cancelling
 * Runnables on the UI thread. chageHander recreates the handler if the field is null before each
 * post.
 */
package com.syrifen.liblibrary.utils;

import android.os.Handler;
import android.os.Looper;

public class HanderUtils {
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        chageHander();
        return handler;
    }

    public static void post(Runnable run) {
        chageHander();
        handler.post(run);
    }

    public static void postDelay(Runnable run, long delay) {
        chageHander();
        handler.postDelayed(run, delay);
    }

    public static void removeRunnable(Runnable run) {
        // Returns without recreating the handler when the field is null.
        if (handler == null) return;
        handler.removeCallbacks(run);
    }

    private static void chageHander() {
        if (handler == null) {
            synchronized (HanderUtils.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    /**
     * 判断当前线程是否是主线程
     */
    public static boolean isMainThread() {
        // True only when the caller runs on the thread that owns the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
