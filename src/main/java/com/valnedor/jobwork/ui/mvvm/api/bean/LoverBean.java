/*
 * Entry in the getRights list: an id, a nickName and a headUrl.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;

public class LoverBean implements Serializable {

    public int id;
    public String nickName;
    public String headUrl;

}
