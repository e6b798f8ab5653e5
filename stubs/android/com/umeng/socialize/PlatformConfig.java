// Stand-in for UMeng share's PlatformConfig (a sign-in / share service, not served): where the app
// registers its WeChat app id and secret for UMeng's WeChat sign-in and share. Here it only keeps the
// id (for UMShareAPI's WeChat sign-in).
package com.umeng.socialize;

public class PlatformConfig {
    static String sWeixinId;

    public static void setWeixin(String id, String secret) {
        sWeixinId = id;
    }
}
