/*
 * Receives WeChat pay results and reports them to the WxPay singleton, then closes itself; other
 * response types are ignored.
 */
package com.valnedor.merchant.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.lib.pay.WxPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
private IWXAPI api;
final String PAY_SUCC = "success";
final String PAY_FAIL = "failure";
final String NO_PAY = "nopay";
@Override
protected void onStart() {
	super.onStart();
	// The API is built with the app id held by WxPay, and the intent that started the activity is
	// then parsed with this class as the handler.
	api = WXAPIFactory.createWXAPI(this, WxPay.get().getAppId());
	api.handleIntent(getIntent(), this);
}
@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// Storing the new intent keeps getIntent in step with the one just handled.
	setIntent(intent);
    api.handleIntent(intent, this);
}
@Override
public void onReq(BaseReq req) {
}
@Override
public void onResp(BaseResp resp) {
	// Only pay responses are handled; any other type leaves the activity open.
	if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
		System.err.println("resp.errCode==="+resp.errCode);
		if(resp.errCode == 0) {//成功
			WxPay.get().paySuccess();
		} else if(resp.errCode == -2) {//支付取消
			// A cancel gets the same payErre report as a failure, so the caller cannot tell them
			// apart.
			WxPay.get().payErre();
		} else {//支付失败
			WxPay.get().payErre();
			
		}
		
		finish();
	}
}

}
