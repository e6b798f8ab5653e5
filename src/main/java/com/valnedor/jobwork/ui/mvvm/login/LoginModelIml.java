/*
 * Turns login arguments into parameter maps for the matching ApiServer endpoints and returns each
 * server Observable unchanged. One ApiServer proxy per instance, built against a fixed base URL,
 * serves all four methods. Both login methods add ApiUrl.ROLE to their maps, while code sending
 * and phone binding send only the caller's values.
 */
package com.valnedor.jobwork.ui.mvvm.login;

import com.valnedor.jobwork.ui.mvvm.api.ApiServer;
import com.valnedor.jobwork.ui.mvvm.api.ApiUrl;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoginBean;
import com.syrifen.liblibrary.http.http.HttpSir;
import com.syrifen.liblibrary.mvvm.BaseModuleImpl;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class LoginModelIml extends BaseModuleImpl {
    private ApiServer apiSercer;

    public LoginModelIml() {
        apiSercer = HttpSir.initServiceToMap(ApiServer.class, "https://www.company.example/gateway/api/");
    }

    /**
     * 发送验证码
     */
    public Observable<BaseBean> sendCode(String mobile, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // String.valueOf converts the int, so a type of 1 is sent as "1".
        params.put("type", String.valueOf(type));
        return apiSercer.sendCode(params);
    }

    /**
     * 手机登录
     */
    public Observable<BaseBean<LoginBean>> loginPhone(String mobile, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        // role comes from ApiUrl.ROLE rather than from a parameter, so every phone login sent
        // through this class carries the same role value.
        params.put("role", ApiUrl.ROLE);
        return apiSercer.loginPhone(params);
    }

    /**
     * 微信登录
     */
    public Observable<BaseBean<LoginBean>> loginWx( String code) {
        Map<String, Object> params = new HashMap<>();
        // Same fixed role as loginPhone; the caller supplies only the code.
        params.put("role", ApiUrl.ROLE);
        params.put("code", code);
        return apiSercer.loginWx(params);
    }

    /**
     * 绑定手机号
     */
    public Observable<BaseBean> bindPhone(String mobile, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // No role is sent here, unlike the two login calls.
        params.put("code", code);
        return apiSercer.bindPhone(params);
    }
}
