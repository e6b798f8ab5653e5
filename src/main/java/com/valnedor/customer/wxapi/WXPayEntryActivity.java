/*
 * Receives WeChat SDK callbacks and acts only on payment responses, by printing the error code to
 * standard error and closing the activity; requests and other response types are ignored.
 * onNewIntent stores the new intent so that getIntent returns the latest one.
 */
package com.valnedor.customer.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	final String PAY_SUCC = "success";
	final String PAY_FAIL = "failure";
	final String NO_PAY = "nopay";

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			System.err.println("resp.errCode==="+resp.errCode);
			if (resp.errCode != 0) {
				int errCode = resp.errCode;
			}
			finish();
		}
	}
}
