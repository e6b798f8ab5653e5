/*
 * Receives the events of one request; each event carries the request's tag and its map of extra
 * values, and some also carry the payload or the error text.
 */
package com.syrifen.liblibrary.http.http;

import java.util.Map;

public interface HttpCallbackIml {
    void onNext(Object d, String tag, Map<String, Object> other);

    void onCompleted(String tag, Map<String, Object> other);

    /**
     * error carries the error text.
     */
    void onError(String tag, Map<String, Object> other, String error);

    void onStart(String tag, Map<String, Object> other);
}
