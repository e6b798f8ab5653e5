/*
 * Intercepts WeChat responses: a successful authorization response hands its code to loginOk and
 * closes the activity, but only when a login callback is registered. Every other response, whether
 * failed, not an auth response or arriving with no callback, goes to the superclass handler.
 */
package com.valnedor.customer.wxapi;

import com.lib.pay.um.login.Login;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (Login.get().getLoginCallback() != null) {
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        Login.get().getLoginCallback().loginOk(((SendAuth.Resp) baseResp).code);
                    } finally {
                        finish();
                    }
                } else {
                    super.onResp(baseResp);
                }
            } else {
                super.onResp(baseResp);
            }
        } else {
            super.onResp(baseResp);
        }
    }
}
