package com.syrifen.liblibrary.http.http;

import android.text.TextUtils;

import com.syrifen.liblibrary.http.intercept.HttpInterceptInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services (OkHttp, Gson bodies, RxJava2 Observables), keeps the interceptor
 * configuration and the Http runners of their owners, and holds the server setting every URL
 * goes through (see url).
 */
public class HttpSir {
    /**
     * JVM system property, unset on a phone: "scheme://host:port" that replaces the scheme, host
     * and port of every URL the app calls.
     */
    public static final String SERVER_PROPERTY = "jobwork.server";
    /**
     * Base of services whose calls all give a full @Url.
     */
    private static final String PLACEHOLDER_BASE = "http://localhost/";

    private static final Map<String, Object> sServices = new HashMap<>();
    private static final Map<Integer, Http> sHttps = new HashMap<>();
    private static final Build sBuild = new Build();
    private static OkHttpClient sClient;
    private static final List<Interceptor> sInterceptors = new ArrayList<>();

    /**
     * The URL with its scheme, host and port replaced by the server setting when it is set
     * (ws/wss URLs stay websocket URLs); otherwise the URL unchanged.
     */
    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = schemeEnd + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        String scheme = url.substring(0, schemeEnd).toLowerCase();
        if (scheme.equals("ws") || scheme.equals("wss")) {
            server = (server.startsWith("https:") ? "wss" : "ws") + server.substring(server.indexOf(':'));
        }
        return server + url.substring(pathStart);
    }

    /**
     * The service for this class and base, made once and then kept.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T initServiceToMap(Class<T> service, String baseUrl) {
        String key = service.getName() + "@" + baseUrl;
        Object ret = sServices.get(key);
        if (ret == null) {
            ret = initService(service, baseUrl);
            sServices.put(key, ret);
        }
        return (T) ret;
    }

    /**
     * A new service; an empty base is for services whose calls all give a full @Url.
     */
    public static <T> T initService(Class<T> service, String baseUrl) {
        String base = TextUtils.isEmpty(baseUrl) ? PLACEHOLDER_BASE : url(baseUrl);
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * One client for all services. Its interceptor applies the server setting at call time, so
     * full @Url addresses and services made before the setting changed reach the same server.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl target = HttpUrl.get(url(request.url().toString()));
                            if (!target.equals(request.url())) {
                                request = request.newBuilder().url(target).build();
                            }
                            return chain.proceed(request);
                        }
                    });
            builder.interceptors().addAll(sInterceptors);
            sClient = builder.build();
        }
        return sClient;
    }

    /**
     * Adds an interceptor of the app's (its auth header) to every call; the Application adds it
     * before the first service is made.
     */
    public static synchronized void addInterceptor(Interceptor interceptor) {
        sInterceptors.add(interceptor);
    }

    /**
     * Forgets the runner of the owner with this hash code.
     */
    static synchronized void removeHttp(int code) {
        sHttps.remove(code);
    }

    public static Build getBuild() {
        return sBuild;
    }

    /**
     * The interceptors Http builds its requests with: a default one and others by class.
     */
    public static class Build {
        private HttpInterceptInterface mDefult;
        private final Map<Class<? extends HttpInterceptInterface>, HttpInterceptInterface> mIntercepts = new HashMap<>();

        public HttpInterceptInterface getDefult() {
            return mDefult;
        }

        public HttpInterceptInterface getIntercept(Class<? extends HttpInterceptInterface> cl) {
            return mIntercepts.get(cl);
        }
    }
}
