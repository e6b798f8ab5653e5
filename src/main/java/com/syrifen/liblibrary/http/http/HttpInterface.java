package com.syrifen.liblibrary.http.http;

import com.syrifen.liblibrary.http.intercept.HttpInterceptInterface;

import java.util.Map;

/**
 * A request runner tied to an owner's lifecycle (see Http).
 */
public interface HttpInterface {
    void build(HttpInterface.Build build);

    /**
     * One request: the interceptor that builds it (null for the default one), its body data,
     * other parameters, its tag (the url) and the callback.
     */
    class Build {
        private final Class<? extends HttpInterceptInterface> hInterface;
        private final Map<String, Object> data;
        private final Map<String, Object> other;
        private final String tag;
        private final HttpCallbackIml callback;

        public Build(Class<? extends HttpInterceptInterface> hInterface, Map<String, Object> data,
                     Map<String, Object> other, String tag, HttpCallbackIml callback) {
            this.hInterface = hInterface;
            this.data = data;
            this.other = other;
            this.tag = tag;
            this.callback = callback;
        }

        public Class<? extends HttpInterceptInterface> gethInterface() {
            return hInterface;
        }

        public Map<String, Object> getData() {
            return data;
        }

        public Map<String, Object> getOther() {
            return other;
        }

        public String getTag() {
            return tag;
        }

        public HttpCallbackIml getCallback() {
            return callback;
        }
    }
}
