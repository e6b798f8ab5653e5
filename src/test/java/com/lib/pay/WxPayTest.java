/*
 * Starts a WeChat payment with a fixed sample order before each test, then plays WeChat's reply by
 * launching WXPayEntryActivity with an intent built by WeChatAnswer. Each test checks which
 * WxPayCallback method fired, via the answers list, and that the entry activity finishes. The
 * order holds the fields of a prepay request plus outTradeNo, with the appid taken from WxPay
 * itself.
 */
package com.lib.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valnedor.merchant.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WxPayTest {
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startPayment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> order = new HashMap<>();
        order.put("appid", WxPay.get().getAppId());
        order.put("partnerid", "1900000109");
        order.put("prepayid", "wx201410272009395522657a690389285100");
        order.put("package", "Sign=WXPay");
        order.put("noncestr", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS");
        order.put("timestamp", "1412000000");
        order.put("sign", "C380BEC2BFD727A4B6845133519F3AD6");
        order.put("outTradeNo", "T100");
        WxPay.get().pay(activity, order, new WxPayCallback() {
            @Override
            public void paySuccess() {
                answers.add("paySuccess");
            }

            @Override
            public void payErre() {
                answers.add("payErre");
            }
        });
    }

    private WXPayEntryActivity deliver(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Uses the same prepay id as the order started in startPayment.
        resp.prepayId = "wx201410272009395522657a690389285100";
        return Robolectric.buildActivity(WXPayEntryActivity.class, WeChatAnswer.to(WXPayEntryActivity.class, resp))
                .setup().get();
    }

    @Test
    public void paidOrderReportsSuccessOnceAndCloses() {
        // ERR_OK must reach paySuccess exactly once and close the entry screen.
        WXPayEntryActivity entry = deliver(BaseResp.ErrCode.ERR_OK);

        assertEquals("[paySuccess]", answers.toString());
        assertTrue(entry.isFinishing());

        // a second answer for the same payment finds nobody waiting
        deliver(BaseResp.ErrCode.ERR_OK);
        assertEquals("[paySuccess]", answers.toString());
    }

    @Test
    public void cancelledOrderReportsError() {
        // A user cancel is reported through payErre, with the entry screen closing all the same.
        WXPayEntryActivity entry = deliver(BaseResp.ErrCode.ERR_USER_CANCEL);

        assertEquals("[payErre]", answers.toString());
        assertTrue(entry.isFinishing());
    }
}
