package com.lib.pay;

/**
 * Outcome of one WeChat payment started with WxPay.pay.
 */
public interface WxPayCallback {
    void paySuccess();

    void payErre();
}
