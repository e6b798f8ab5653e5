/*
 * User record carried in data by loginPhone and loginWx; each field maps by name from the reply,
 * and times stay as strings.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {


    public int id;
    public String createtime;
    public String updatetime;
    public String wxopenid;
    public String wxunionid;
    public String mobile;
    public String nickname;
    public String headurl;
    public boolean worker;
    public String userstatus;
    public String role;
    public String roleDesc;
}
