package com.valnedor.jobwork;

import android.app.Application;
import android.text.TextUtils;

import com.lib.pay.WxPay;
import com.syrifen.liblibrary.http.http.HttpSir;
import com.syrifen.liblibrary.utils.LibUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.valnedor.jobwork.helper.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the app needs done once at start: the library (toasts, resources, network state), the
 * signed-in user's token on every request, and UMeng with the WeChat platform its sign-in uses.
 */
public class JobWorkApp extends Application {
    /**
     * The header that carries the token, as WebSocketService sends it too.
     */
    private static final String AUTHORIZATION = "Authorization";
    /**
     * UMeng app key and WeChat app secret (placeholders: the code names none).
     */
    private static final String UM_APP_KEY = "000000000000000000000000";
    private static final String WX_APP_SECRET = "00000000000000000000000000000000";

    @Override
    public void onCreate() {
        super.onCreate();
        // The flags BaseActivity passes, so it makes no difference which of the two comes first.
        LibUtils.init(this, false, false);
        HttpSir.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Sends the stored token, and keeps the one a sign-in answers with.
                Request request = chain.request();
                String token = UserManager.get().getWxUserCurCode();
                if (token == null) {
                    // Not read from the preferences yet in this process.
                    token = UserManager.get().getWxUserCode();
                }
                if (!TextUtils.isEmpty(token)) {
                    request = request.newBuilder().header(AUTHORIZATION, token).build();
                }
                Response response = chain.proceed(request);
                String newToken = response.header(AUTHORIZATION);
                if (!TextUtils.isEmpty(newToken)) {
                    UserManager.get().saveWxUserCode(newToken);
                }
                return response;
            }
        });
        UMConfigure.init(this, UM_APP_KEY, BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, null);
        PlatformConfig.setWeixin(WxPay.get().getAppId(), WX_APP_SECRET);
    }
}
