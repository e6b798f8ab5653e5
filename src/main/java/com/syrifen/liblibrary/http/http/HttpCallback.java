/*
 * Adapts HttpCallbackIml for callers that need only the result: onNext casts the payload to D and
 * passes it to success, while the other events are no-ops that subclasses may override.
 */
package com.syrifen.liblibrary.http.http;

import java.util.Map;

public abstract class HttpCallback<D> implements HttpCallbackIml {
    @Override
    public void onNext(Object d, String tag, Map<String, Object> other) {
        success((D) d);
    }

    @Override
    public void onCompleted(String tag, Map<String, Object> other) {

    }

    @Override
    public void onError(String tag, Map<String, Object> other, String error) {

    }

    @Override
    public void onStart(String tag, Map<String, Object> other) {

    }

    protected abstract void success(D data);
}
