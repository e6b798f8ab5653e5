package com.lib.pay.um.login;

/**
 * Holds who waits for a WeChat sign-in code. WXEntryActivity hands the code of a successful
 * SendAuth answer to the callback set here (WxLogin sets itself, and clears it on destroy).
 */
public class Login {
    private static Login instance;

    private LoginCallback mLoginCallback;

    public static synchronized Login get() {
        if (instance == null) {
            instance = new Login();
        }
        return instance;
    }

    /**
     * @param loginCallback null clears it
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        mLoginCallback = loginCallback;
    }

    public LoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public interface LoginCallback {
        /**
         * @param info the auth code WeChat sent
         */
        void loginOk(String info);
    }
}
