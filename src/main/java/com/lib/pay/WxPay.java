package com.lib.pay;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * WeChat pay. pay sends the order the server prepared to WeChat; WeChat answers
 * merchant.wxapi.WXPayEntryActivity, which calls paySuccess or payErre here, and these answer the
 * callback of the last pay once.
 */
public class WxPay {
    /**
     * The WeChat app id this app is registered under (placeholder: the code names none).
     */
    private static final String APP_ID = "wx0000000000000000";

    private static WxPay instance;

    private WxPayCallback mCallback;

    public static synchronized WxPay get() {
        if (instance == null) {
            instance = new WxPay();
        }
        return instance;
    }

    public String getAppId() {
        return APP_ID;
    }

    /**
     * @param params appid, partnerid, prepayid, package, noncestr, timestamp and sign of the
     *               server's order; outTradeNo rides along as extData
     */
    public void pay(Context context, Map<String, String> params, WxPayCallback callback) {
        mCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        api.registerApp(APP_ID);

        PayReq req = new PayReq();
        req.appId = params.get("appid");
        req.partnerId = params.get("partnerid");
        req.prepayId = params.get("prepayid");
        req.packageValue = params.get("package");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.sign = params.get("sign");
        req.extData = params.get("outTradeNo");
        if (!api.sendReq(req)) {
            Log.d("WxPay", "sendReq failed, prepayid " + req.prepayId);
        }
    }

    public void paySuccess() {
        WxPayCallback callback = takeCallback();
        if (callback != null) {
            callback.paySuccess();
        }
    }

    public void payErre() {
        WxPayCallback callback = takeCallback();
        if (callback != null) {
            callback.payErre();
        }
    }

    // One answer per payment; dropping the callback also lets its screen go.
    private WxPayCallback takeCallback() {
        WxPayCallback callback = mCallback;
        mCallback = null;
        return callback;
    }
}
