/*
 * Reply payload for the bound-accounts call: a message plus a list of account records.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

public class BindAccountsBean implements Serializable{

    public String msg;
    public List<ListBean> list;

    public static class ListBean implements Serializable{

        public int id;
        public int userId;
        public String cardName;
        public String cardNumber;
        /**
         * Fields typed Object take whatever JSON value arrives, so the caller checks the runtime
         * type before using one.
         */
        public Object cardSex;
        public Object cardAddress;
        public Object cardNation;
        public String compName;
        public String compAddress;
        public Object personId;
        /**
         * Coordinates are primitive doubles, so a missing value reads as 0.0 rather than null.
         */
        public double compLongitude;
        public double compLatitude;
        public Object compMobile;
        public Object compDeviceCode;
        public Object compLicenseUrl;
        public Object compContacter;
        public String businessIds;
        public Object itemExt1;
        public Object itemExt2;
        public Object itemExt3;
        public String userRole;
        public String createtime;
        public String updatetime;
        public Object imageId;
        public Object managerIds;
        public int shoptypeId;
    }
}
