package com.lib.pay.um.share;

/**
 * Where ShareBuilder shares to.
 */
public enum ShareEnue {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
