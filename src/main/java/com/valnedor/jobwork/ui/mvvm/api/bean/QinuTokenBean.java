/*
 * One token and key pair from the getTokens reply list.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;

public class QinuTokenBean implements Serializable {

    public String token;
    public String key;

}
