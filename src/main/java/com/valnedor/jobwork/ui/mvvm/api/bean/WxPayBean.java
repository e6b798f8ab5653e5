/*
 * Payment parameters returned by wxPay and pay.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WxPayBean implements Serializable {

    public String sign;
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword, so this annotation maps that reply key onto packageX.
     */
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String outTradeNo;
}
