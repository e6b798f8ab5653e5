/*
 * Declares the login calls that LoginViewModel reaches through getModule. ProxyTarget names
 * LoginModelIml, whose same-named methods return Observables for these ModuleCall signatures.
 */
package com.valnedor.jobwork.ui.mvvm.login;

import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoginBean;
import com.syrifen.liblibrary.mvvm.BaseModule;
import com.syrifen.liblibrary.mvvm.ModuleCall;
import com.syrifen.liblibrary.mvvm.ProxyTarget;

@ProxyTarget(LoginModelIml.class)
public interface LoginModel extends BaseModule {
    /**
     * 发送验证码
     */
    ModuleCall<BaseBean> sendCode(String mobile, int type);

    /**
     * 手机登录
     */
    ModuleCall<BaseBean<LoginBean>> loginPhone(String mobile, String code);

    /**
     * 微信登录
     */
    ModuleCall<BaseBean<LoginBean>> loginWx(String code);

    /**
     * 绑定手机号
     */
    ModuleCall<BaseBean> bindPhone(String mobile, String code);
}
