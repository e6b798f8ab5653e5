// Stand-in for UMeng share's SHARE_MEDIA (a sign-in / share service, not served): the platforms
// the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA;

    public String getName() {
        return name().toLowerCase();
    }
}
