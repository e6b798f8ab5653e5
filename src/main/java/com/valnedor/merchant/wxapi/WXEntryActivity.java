/*
 * Handles WeChat SDK callbacks: a successful auth response passes its code to the registered login
 * callback and closes the activity. Every other case falls through to WXCallbackActivity's own
 * handling.
 */
package com.valnedor.merchant.wxapi;

import com.lib.pay.um.login.Login;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (Login.get().getLoginCallback() != null) {
                if (resp instanceof SendAuth.Resp) {
                    try {
                        Login.get().getLoginCallback().loginOk(((SendAuth.Resp) resp).code);
                    } finally {
                        this.finish();
                    }
                } else {
                    super.onResp(resp);
                }
            } else {
                super.onResp(resp);
            }
        } else {
            super.onResp(resp);
        }

    }
}
