/*
 * A lazily created single instance holding the init data and a WeChat code token. The token lives
 * both in memory and in SpUtil storage. saveWxUserCode writes both, getWxUserCurCode reads memory
 * only, and getWxUserCode reloads the token from storage into memory.
 */
package com.valnedor.jobwork.helper;

import android.text.TextUtils;

import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.syrifen.liblibrary.db.sp.SpUtil;
import com.syrifen.liblibrary.utils.GsonUtils;
import com.syrifen.liblibrary.utils.LogUtils;

public class UserManager {

    private static UserManager userManager = null;
    private InitBean initBean;

    private static final String USER_SP_NAME = "user_sp_name";
    private static final String USER_KEY_WX_CODE = "user_wx_code";


    private String codeToken;

    public static UserManager get() {
        if (userManager == null) {
            synchronized (UserManager.class) {
                if (userManager == null) {
                    userManager = new UserManager();
                }
            }
        }
        return userManager;
    }

    public void setInitBean(InitBean bean) {
        // The JSON round trip stores a separate InitBean, so later changes to the caller's object
        // do not reach the stored one.
        String str = GsonUtils.toJson(bean);
        initBean = GsonUtils.fromJson(str, InitBean.class);
    }


    public InitBean getInitBean() {
        return initBean;
    }

    public void saveWxUserCode(String token) {

        // An unchanged token, null included, skips the storage write.
        if (TextUtils.equals(codeToken, token)) {
            return;
        }
        codeToken = token;

        SpUtil.putString(USER_SP_NAME, USER_KEY_WX_CODE, codeToken);
    }

    public String getWxUserCurCode() {
        LogUtils.d("UserManager ==> token1 : " + (TextUtils.isEmpty(codeToken) ? "empty" : "***"));
        return codeToken;
    }

    public String getWxUserCode() {
        // Replaces the in-memory token with the stored one, or with an empty string when none was
        // saved.
        codeToken = SpUtil.getString(USER_SP_NAME, USER_KEY_WX_CODE, "");
        LogUtils.d("UserManager ==> token2 : " + (TextUtils.isEmpty(codeToken) ? "empty" : "***"));
        return codeToken;
    }

}
