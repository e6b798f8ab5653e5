package com.lib.pay.um.login;

import java.util.Map;

/**
 * Result of a WeChat sign-in: the auth code the server exchanges for the user.
 */
public class AuthModel {
    public String code;

    /**
     * @param map the data UMeng's UMAuthListener.onComplete gives
     */
    public AuthModel(Map<String, String> map) {
        if (map != null) {
            code = map.get("code");
        }
    }

    /**
     * @param info the code of WeChat's SendAuth answer
     */
    public AuthModel(String info) {
        code = info;
    }
}
