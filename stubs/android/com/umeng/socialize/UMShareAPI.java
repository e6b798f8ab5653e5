// Stand-in for UMeng share's UMShareAPI (a sign-in / share service, not served). A WeChat sign-in
// with WeChat installed asks WeChat for an auth code through WeChat's SDK (SendAuth); WeChat's
// answer comes to the app's wxapi.WXEntryActivity. Otherwise it answers as UMeng does on a device
// without the platform's app: a sign-in starts and then fails with "not installed". There is never
// an authorization to delete or a pending result to finish.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {
    static final String NOT_INSTALLED = "2008 没有安装应用";
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (platform == SHARE_MEDIA.WEIXIN && installed(activity, "com.tencent.mm")) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), PlatformConfig.sWeixinId);
            api.registerApp(PlatformConfig.sWeixinId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
            return;
        }
        listener.onError(platform, ACTION_GET_PROFILE, new Throwable(NOT_INSTALLED));
    }

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
