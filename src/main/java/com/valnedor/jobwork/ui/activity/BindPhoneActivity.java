/*
 * Lets a user attach a phone number by first requesting a code for it and then submitting the
 * number and code through LoginViewModel. Both buttons hand the work to the view model. Its
 * codeData and bindPhoneData results come back through observers registered in initClick, which
 * depends on loginViewModel and codeHelper already being set by initView. A bind result closes
 * this screen and LoginWxActivity and opens MainActivity.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper;
import com.valnedor.jobwork.helper.CodeHelper;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.login.LoginViewModel;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.ui.act.BaseActivity;

@BindActivityInit(ActivityInitHelper.class)
@BindLayout(R.layout.work_activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {
	private EditText etPhone;
	private EditText etCode;
	private TextView tvCode;
	private LoginViewModel loginViewModel;
	private CodeHelper codeHelper;

	@Override
	protected void initView() {
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		tvCode = (TextView) findViewById(R.id.tvCode);
		codeHelper = new CodeHelper(this);
		loginViewModel = LoginViewModel.bind(this, LoginViewModel.class);
		registerLoadingViewModel(loginViewModel);
	}

	@Override
	protected void initClick() {
		setOnClickListener(R.id.tvNext);
		setOnClickListener(tvCode);
		loginViewModel.codeData
				.observe(this, new Observer<ModuleResult<BaseBean>>() {
					@Override
					public void onChanged(
							ModuleResult<BaseBean> baseBeanModuleResult) {
						// Any code result triggers this, whatever its content; CodeHelper receives
						// the code button and its label.
						codeHelper.codeTime(tvCode, "获得验证码");
					}
				});
		loginViewModel.bindPhoneData
				.observe(this, new Observer<ModuleResult<BaseBean>>() {
					@Override
					public void onChanged(
							ModuleResult<BaseBean> baseBeanModuleResult) {
						// Any bind result triggers this. The current screen finishes as
						// MainActivity starts, and LoginWxActivity is also asked to finish through
						// AppManager.
						UiHelper.with(BindPhoneActivity.this).finish()
								.startActivity(MainActivity.class);
						AppManager.get().finishActivity(LoginWxActivity.class);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvNext:
				loginViewModel
						.bindPhone(etPhone.getText().toString(), etCode.getText().toString());
				break;
			case R.id.tvCode:
				// The second argument is 1 here, where LoginPhoneActivity passes 0 for the same
				// request.
				loginViewModel.sendCode(etPhone.getText().toString(), 1);
				break;
		}
	}
}
