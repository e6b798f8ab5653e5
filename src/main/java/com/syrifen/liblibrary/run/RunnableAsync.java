package com.syrifen.liblibrary.run;

import com.syrifen.liblibrary.utils.HanderUtils;

/**
 * Runs runThread on the thread that runs this Runnable, then hands its result to runMain on the
 * main thread.
 */
public class RunnableAsync<T> implements Runnable {
    private final RunnableCallback<T> mCallback;

    public RunnableAsync(RunnableCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        final T t = mCallback.runThread();
        HanderUtils.post(new Runnable() {
            @Override
            public void run() {
                mCallback.runMain(t);
            }
        });
    }
}
