package com.syrifen.liblibrary.http.http;

import java.util.Map;

public interface HttpCallbackIml {
    void onNext(Object d, String tag, Map<String, Object> other);

    void onCompleted(String tag, Map<String, Object> other);

    /**
     * result carries the error text. HttpCallback names this parameter error.
     */
    void onError(String tag, Map<String, Object> other, String result);

    void onStart(String tag, Map<String, Object> other);
}
