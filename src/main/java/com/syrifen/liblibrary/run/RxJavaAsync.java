package com.syrifen.liblibrary.run;

import com.syrifen.liblibrary.utils.LogUtils;

import io.reactivex.schedulers.Schedulers;

/**
 * Runs work on RxJava's io scheduler and returns at once.
 */
public class RxJavaAsync {

    public static void run(final OnRxAndroidAbsListener listener) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.doInBackground();
                } catch (Throwable e) {
                    // A failing job must not take the worker down; it is only logged.
                    LogUtils.e("RxJavaAsync : " + e);
                }
            }
        });
    }

    public static abstract class OnRxAndroidAbsListener {
        /**
         * 子线程执行
         */
        public abstract Object doInBackground() throws Throwable;
    }
}
