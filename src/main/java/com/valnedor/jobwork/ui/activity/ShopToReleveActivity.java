/*
 * A binding form that takes a phone number and a verification code. Tapping tvCode sends the phone
 * number to LoginViewModel.sendCode, and each codeData emission starts CodeHelper's countdown on
 * tvCode. Tapping tvToReleve submits the phone and code through UserViewModel.bAccountBind. When
 * bAccountBindData emits, UiHelper.setResult is called for this screen, and ShopReleveActivity
 * checks that result to reload its list.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.helper.CodeHelper;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.login.LoginViewModel;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;

@BindAction(actionTitle = R.string.work_string_releve, actionNead = true, actionBackImage = R.mipmap.ic_work_black_back)
@BindLayout(R.layout.work_activity_to_releve)
@BindActivityInit(ActivityInitHelper2.class)
public class ShopToReleveActivity extends BaseActivity {
    private EditText etCode;
    private EditText etPhone;
    private TextView tvCode;
    private LoginViewModel loginViewModel;
    private CodeHelper codeHelper;
    private UserViewModel userViewModel;

    @Override
    protected void initView() {
        etCode = (EditText) findViewById(R.id.etCode);
        etPhone = (EditText) findViewById(R.id.etPhone);
        tvCode = (TextView) findViewById(R.id.tvCode);
        loginViewModel = LoginViewModel.bind(this, LoginViewModel.class);
        userViewModel = UserViewModel.bind(this, UserViewModel.class);
        // One CodeHelper is created per screen and used for every countdown started on tvCode.
        codeHelper = new CodeHelper(this);

        // Both view models are registered with the base activity, because each request on this
        // screen goes through one of them.
        registerLoadingViewModel(loginViewModel);
        registerLoadingViewModel(userViewModel);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {
        setOnClickListener(tvCode);
        setOnClickListener(R.id.tvToReleve);
        loginViewModel.codeData.observe(this, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean> baseBeanModuleResult) {
                // The countdown starts on every codeData emission; the result itself is not read
                // here.
                codeHelper.codeTime(tvCode, "获得验证码");
            }
        });
        userViewModel.bAccountBindData.observe(this, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean> baseBeanModuleResult) {
                // The bind result is not read either; any emission calls UiHelper.setResult for
                // this activity.
                UiHelper.with(ShopToReleveActivity.this).setResult();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCode:
                // The phone text is read at tap time and passed on without checks here; the second
                // argument is a fixed value for this screen.
                loginViewModel.sendCode(etPhone.getText().toString(), 2);
                break;
            case R.id.tvToReleve:
                // Both fields are read at tap time, so the submitted values include any edits made
                // after the code was sent.
                userViewModel.bAccountBind(etPhone.getText().toString(), etCode.getText().toString());
                break;
            default:break;
        }
    }
}
