/*
 * Passes socket message types from WebSocketService to any number of listeners: socketType on the
 * single instance posts a task through HanderUtils, and that task calls each non-null registered
 * listener in key order.
 */
package com.valnedor.jobwork.ui.service;

import android.util.SparseArray;

import com.syrifen.liblibrary.utils.HanderUtils;

public class SocketHelper implements SocketCallback {

    private static SocketHelper socketHelper;
    /**
     * Listeners are keyed by hashCode, so adding the same listener twice keeps one entry, and
     * removal needs the same object or one with an equal hash.
     */
    private SparseArray<SocketCallback> socketCallbacks;

    public static SocketHelper get() {
        if (socketHelper == null) {
            synchronized (SocketHelper.class) {
                if (socketHelper == null) {
                    socketHelper = new SocketHelper();
                }
            }
        }
        return socketHelper;
    }

    private SocketHelper() {
        socketCallbacks = new SparseArray<>();
    }

    public void addSocketCallback(SocketCallback callback) {
        socketCallbacks.append(callback.hashCode(), callback);
    }

    public void removeSocketCallback(SocketCallback callback) {
        socketCallbacks.remove(callback.hashCode());
    }

    @Override
    public void socketType(final int type) {
        // Listeners are called inside the posted task, not while socketType itself runs.
        HanderUtils.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < socketCallbacks.size(); i++) {
                    SocketCallback socketCallback = socketCallbacks.valueAt(i);
                    if (socketCallback != null) {
                        socketCallback.socketType(type);
                    }
                }
            }
        });
    }
}
