/*
 * Version record returned by appVersion; versionCode is a String, so comparing versions needs
 * parsing first, and md5 accepts any JSON value.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;

public class UpdateBean  implements Serializable {

    public int id;
    public String useragent;
    public String versionCode;
    public Object md5;
    public String content;
    public String statusCode;
    public String statusDesc;
    public String itemExt1;//url
    public String itemExt2;//0强制更新 1线上版本通知更新
    public String itemExt3;

}
