/*
 * Runs the WeChat sign-in screen. The WeChat button only works once the agreement checkbox is
 * ticked; it then shows the loading view and starts WxLogin, which reports back through this
 * activity's LoginListener callbacks. On success, the auth code goes to LoginViewModel.wxLogin.
 * The loginData observer then sends the user to phone binding when the returned record has no
 * mobile number, and to the main screen otherwise. Error and cancel callbacks hide the loading
 * view, and activity results are passed on to ShareLoginHelper.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper;
import com.valnedor.jobwork.ui.mvvm.api.ApiUrl;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoginBean;
import com.valnedor.jobwork.ui.mvvm.login.LoginViewModel;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.lib.pay.um.ShareLoginHelper;
import com.lib.pay.um.login.AuthModel;
import com.lib.pay.um.login.LoginListener;
import com.lib.pay.um.login.WxLogin;

/**
 * 微信验证页
 */
@BindActivityInit(ActivityInitHelper.class)
@BindLayout(R.layout.work_activity_login_wx)
public class LoginWxActivity extends BaseActivity implements LoginListener {

    private LoginViewModel loginViewModel;
    private WxLogin wxLogin;
    private AppCompatCheckBox mAppCompatCheckBox;
    @Override
    protected void initView() {
        // initClick uses both wxLogin and loginViewModel, so they are created here rather than
        // there.
        wxLogin = new WxLogin(this);
        mAppCompatCheckBox = findViewById(R.id.checkbox);
        loginViewModel = LoginViewModel.bind(this,LoginViewModel.class);
        registerLoadingViewModel(loginViewModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wxLogin.onResume();
    }

    /**
     * Mirrors the agreement checkbox; it starts false, so WeChat login is refused until the user
     * ticks the box.
     */
    private boolean checked = false;
    /**
     * 设置监听
     */
    @Override
    protected void initClick() {
        setOnClickListener(R.id.tvPhone);
        setOnClickListener(R.id.flWxLogin);
        // From here on, WxLogin's start, complete, error and cancel events arrive at the on*Wx
        // methods below.
        wxLogin.setLoginListener(this);
        setOnClickListener(R.id.tv_register_protocal);
        setOnClickListener(R.id.tv_register_private);
        loginViewModel.loginData.observe(this, new Observer<ModuleResult<BaseBean<LoginBean>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<LoginBean>> baseBeanModuleResult) {
                // TextUtils.isEmpty is true for null as well, so a missing or blank mobile opens
                // BindPhoneActivity and leaves this screen open. A non-empty mobile closes this
                // screen after a 500 ms delay and opens MainActivity.
                if (TextUtils.isEmpty(baseBeanModuleResult.data.data.mobile)){
                    UiHelper.with(LoginWxActivity.this)
                            .startActivity(BindPhoneActivity.class);
                }else {
                    UiHelper.with(LoginWxActivity.this).finish()
                            .setFinishDelayMillis(500)
                            .startActivity(MainActivity.class);
                }
            }
        });
        mAppCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every toggle, so unticking the box blocks login again.
                checked =isChecked;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.flWxLogin:
                // With the box unticked, only a toast is shown; no loading view appears and
                // WxLogin is not started.
                if (!checked){
                    ToastUtils.showShortToast("请勾选同意用户协议和隐私政策");
                    return;
                }
                // The loading view shown here is hidden by onErrorWx or onCancelWx. After
                // onCompleteWx it stays up while the server login runs.
                getLoading().showLoading(null);
                wxLogin.loginWx();
                break;
            case R.id.tvPhone:
                UiHelper.with(LoginWxActivity.this).startActivity(LoginPhoneActivity.class);
                break;
            case R.id.tv_register_private:
                // Both agreement links open PdfActivity, passing the document URL and its title as
                // extras.
                UiHelper.with(this).put(PdfActivity.URL_KEY, ApiUrl.URL_YIN_SI_ZHENG_CE).put(PdfActivity.URL_TITLE, "隐私政策").startActivity(PdfActivity.class);
                break;
            case R.id.tv_register_protocal:
                UiHelper.with(this).put(PdfActivity.URL_KEY, ApiUrl.URL_YONG_HU_XIE_YI).put(PdfActivity.URL_TITLE, "用户协议").startActivity(PdfActivity.class);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the login SDK can deliver its authorization outcome to the
        // listener.
        ShareLoginHelper.onActivityResult(this,requestCode,resultCode,data);
    }

    private String wxUserCode;

    @Override
    public void onStartWx() {
    }

    @Override
    public void onCompleteWx(AuthModel authModel) {
        wxUserCode = authModel.code;
        // The one-time WeChat auth code is exchanged with the server, and the reply arrives
        // through the loginData observer.
        loginViewModel.wxLogin(authModel.code);
    }

    @Override
    public void onErrorWx() {
        // Hiding the loading view lets the user tap the WeChat button again.
        getLoading().hindLoading(null);
    }

    @Override
    public void onCancelWx() {
        getLoading().hindLoading(null);
    }
}
