/*
 * Lets the lifecycle library call Http.onDestroy directly: callMethods ignores the catch-all
 * dispatch and forwards only ON_DESTROY to the wrapped Http.
 */
package com.syrifen.liblibrary.http.http;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class Http_LifecycleAdapter implements GeneratedAdapter {

    final Http mReceiver;

    Http_LifecycleAdapter(Http receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // When a logger is shared across adapters, approveCall lets it refuse a second
            // onDestroy for the same event.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
