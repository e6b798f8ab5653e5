/*
 * Signs a user in with a phone number and a code, behind a consent checkbox for the user agreement
 * and privacy policy. Clicks go to LoginViewModel, and codeData and loginData come back through
 * observers set up in initClick, which relies on the view model and CodeHelper created in
 * initView. A login result with an empty mobile field routes to BindPhoneActivity; otherwise the
 * user goes to MainActivity. The two policy links open PdfActivity with a document address and
 * title.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper;
import com.valnedor.jobwork.helper.CodeHelper;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoginBean;
import com.valnedor.jobwork.ui.mvvm.login.LoginViewModel;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;

@BindActivityInit(ActivityInitHelper.class)
@BindLayout(R.layout.work_activity_login_phone)
public class LoginPhoneActivity extends BaseActivity {
	private TextView tvCode;
	private EditText etPhone;
	private EditText etCode;
	private LoginViewModel loginViewModel;
	private CodeHelper codeHelper;
	private AppCompatCheckBox mAppCompatCheckBox;
	/**
	 * Mirrors the checkbox through its listener and starts false, so login stays blocked until the
	 * user ticks the box.
	 */
	private boolean checked = false;

	@Override
	protected void initView() {
		tvCode = (TextView) findViewById(R.id.tvCode);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		mAppCompatCheckBox = (AppCompatCheckBox) findViewById(R.id.checkbox);
		loginViewModel = LoginViewModel.bind(this, LoginViewModel.class);
		registerLoadingViewModel(loginViewModel);
		codeHelper = new CodeHelper(this);
	}

	@Override
	protected void initClick() {
		setOnClickListener(R.id.tvNext);
		setOnClickListener(tvCode);
		setOnClickListener(R.id.tv_register_protocal);
		setOnClickListener(R.id.tv_register_private);
		loginViewModel.codeData
				.observe(this, new Observer<ModuleResult<BaseBean>>() {
					@Override
					public void onChanged(
							ModuleResult<BaseBean> baseBeanModuleResult) {
						// Fires on any code result; CodeHelper receives the code button and its
						// label.
						codeHelper.codeTime(tvCode, "获得验证码");
					}
				});
		loginViewModel.loginData
				.observe(this, new Observer<ModuleResult<BaseBean<LoginBean>>>() {
					@Override
					public void onChanged(
							ModuleResult<BaseBean<LoginBean>> baseBeanModuleResult) {
						// TextUtils.isEmpty treats null and "" alike, so either value sends the
						// user to BindPhoneActivity. This screen is not finished in either branch.
						if (TextUtils.isEmpty(baseBeanModuleResult.data.data.mobile)) {
							UiHelper.with(LoginPhoneActivity.this).startActivity(BindPhoneActivity.class);
						} else {
							// 主界面
							UiHelper.with(LoginPhoneActivity.this).startActivity(MainActivity.class);
						}
					}
				});
		mAppCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checked = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvNext:
				// Consent is checked before anything is sent; without it, a short toast is shown
				// and no request goes out.
				if (!checked) {
					ToastUtils.showShortToast("请勾选同意用户协议和隐私政策");
					return;
				}
				loginViewModel.loginPhone(etPhone.getText().toString(), etCode.getText().toString());
				break;
			case R.id.tvCode:
				// Passes 0 as the second argument, where BindPhoneActivity passes 1.
				loginViewModel.sendCode(etPhone.getText().toString(), 0);
				break;
			case R.id.tv_register_protocal:
				// Opens the user agreement in PdfActivity, passing its PDF address under URL_KEY
				// and its title under URL_TITLE; the privacy case below does the same.
				UiHelper.with(LoginPhoneActivity.this)
						.put(PdfActivity.URL_KEY, "https://www.jobapp.example/static/useragreementb.pdf")
						.put(PdfActivity.URL_TITLE, "用户协议").startActivity(PdfActivity.class);
				break;
			case R.id.tv_register_private:
				UiHelper.with(LoginPhoneActivity.this)
						.put(PdfActivity.URL_KEY, "https://www.jobapp.example/static/privacy.pdf")
						.put(PdfActivity.URL_TITLE, "隐私政策").startActivity(PdfActivity.class);
				break;
		}
	}
}
