/*
 * Validates login input, runs the login calls, and publishes results on public LiveData fields.
 * The phone-based methods check the number with Utils.isMobile; login and binding also require a
 * non-empty code. A failed check shows a toast and returns before loaddingState is raised.
 * Accepted requests set loaddingState to true, enqueue a LoginModel call, and clear it first thing
 * in the callback. Success means the server's code is 0. loginPhone and wxLogin share loginData,
 * so the field alone does not show which path produced a result.
 */
package com.valnedor.jobwork.ui.mvvm.login;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoginBean;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.mvvm.ModuleCallback;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.syrifen.liblibrary.utils.Utils;

public class LoginViewModel extends BaseViewModel {

    public final MutableLiveData<ModuleResult<BaseBean>> codeData = new MutableLiveData<>();
    /**
     * Shared by loginPhone and wxLogin; it receives only results whose code is 0.
     */
    public final MutableLiveData<ModuleResult<BaseBean<LoginBean>>> loginData = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<BaseBean>> bindPhoneData = new MutableLiveData<>();

    /**
     * 发送验证码
     */
    public void sendCode(String mobile, int type) {
        // isEmpty runs first, so null or "" never reaches Utils.isMobile; either failure shows
        // phone_error_hint and sends no request.
        if (TextUtils.isEmpty(mobile) || !Utils.isMobile(mobile)) {
            ToastUtils.showLongToast( R.string.phone_error_hint );
            return;
        }
        loaddingState.setValue(true);
        getModule(LoginModel.class).sendCode(mobile, type).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {
                loaddingState.setValue(false);
                // A null result or body ends the callback silently, after the loading flag has
                // already been cleared.
                if (data == null || data.data == null) {
                    return;
                }
                // The toast below sits outside this if, so the server msg is shown on success as
                // well. With code 0 the observer gets codeData and also sees the message.
                if (data.data.code == 0) {
                    codeData.setValue(data);
                }
                ToastUtils.showShortToast(data.data.msg);
            }
        });
    }

    /**
     * 手机登录
     */
    public void loginPhone(String mobile, String code) {
        if (TextUtils.isEmpty(mobile) || !Utils.isMobile(mobile)) {
            ToastUtils.showLongToast( R.string.phone_error_hint );
            return;
        }
        // Checked after the number, so an invalid number is reported first; an empty code never
        // reaches the server.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLongToast("验证码不能为空");
            return;
        }
        loaddingState.setValue(true);
        getModule(LoginModel.class).loginPhone(mobile, code).enqueue(new ModuleCallback<BaseBean<LoginBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<LoginBean>> data) {
                loaddingState.setValue(false);
                if (data == null || data.data == null) {
                    return;
                }
                // Success here is code == 0, not BaseBean.isSuccess as in CalendarViewModel. Any
                // other code shows msg and leaves loginData unchanged.
                if (data.data.code == 0) {
                    loginData.setValue(data);
                } else {
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    /**
     * 微信登录
     */
    public void wxLogin(String code) {
        // There is no input check here; code is sent as given, including empty or null.
        loaddingState.setValue(true);
        getModule(LoginModel.class).loginWx(code).enqueue(new ModuleCallback<BaseBean<LoginBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<LoginBean>> data) {
                loaddingState.setValue(false);
                if (data == null || data.data == null) {
                    return;
                }
                if (data.data.code == 0) {
                    // Posts to the same loginData as loginPhone.
                    loginData.setValue(data);
                } else {
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String mobile, String code) {
        // Same number and code checks as loginPhone, in the same order.
        if (TextUtils.isEmpty(mobile) || !Utils.isMobile(mobile)) {
            ToastUtils.showLongToast( R.string.phone_error_hint );
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLongToast("验证码不能为空");
            return;
        }
        loaddingState.setValue(true);
        getModule(LoginModel.class).bindPhone(mobile, code).enqueue(new ModuleCallback<BaseBean>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean> data) {
                loaddingState.setValue(false);
                if (data == null || data.data == null) {
                    return;
                }
                if (data.data.code == 0) {
                    // Only code 0 reaches bindPhoneData; any other code shows the server msg
                    // instead.
                    bindPhoneData.setValue(data);
                } else {
                    ToastUtils.showShortToast(data.data.msg);
                }
            }
        });
    }


}
