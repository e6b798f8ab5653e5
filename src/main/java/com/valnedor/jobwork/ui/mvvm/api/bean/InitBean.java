/*
 * Payload of the init call, gathering the user's profile, author record, rule defaults, check
 * flags, unread counts and shop types in one object. Gson fills each field whose name matches a
 * reply key, so renaming a field breaks its mapping; nested types missing from the reply stay
 * null.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

public class InitBean implements Serializable {

    public UserInfoBean userInfo;
    public UserAuthorBean userAuthor;
    public UserRuleInfoBean userRuleInfo;
    public String signState;
    /**
     * Gson matches boolean fields by their full name, so the reply key must be isEmpEasyCheck
     * itself, not empEasyCheck.
     */
    public boolean isEmpEasyCheck;

    public boolean isCardEasyCheck;
    public UnReadCountBean unReadCount;
    public CalendarUnReadCountBean calendarUnReadCount;
    public String serviceNum;
    public String businessCenterName;
    public List<ShopTypesBean> shopTypes;
    public boolean isVipB;

    public static class UserInfoBean implements Serializable {

        public int id;
        public String createtime;
        public String itemExt1;
        public Object itemExt2;
        public Object itemExt3;
        public String wxopenid;
        public boolean m;
        public boolean c;
        public String wxunionid;
        public String mobile;
        public String nickname;
        public String updatetime;
        public String headurl;
        public String userstatus;
        public String deviceId;
        public boolean b;
        public boolean worker;
        public boolean vb;
        public String role;
        public String roleDesc;
    }

    public static class UserAuthorBean implements Serializable {

        public int id;
        public int userId;
        public String cardNumber;
        public String cardName;
        public String cardNation;
        public String cardSex;
        public String cardAddress;
        public String compName;
        public String compAddress;
        public Object personId;
        public double compLongitude;
        public double compLatitude;
        public String compMobile;
        public Object compDeviceCode;
        public String compLicenseUrl;
        public String compContacter;
        public String businessIds;
        public Object itemExt1;
        public Object itemExt2;
        public Object itemExt3;
        public String userRole;
        public String createtime;
        public String updatetime;
        public String imageId;
        public Object managerIds;
        /**
         * shoptypeId is a String here but an int in BindAccountsBean, so comparing the two values
         * needs a conversion.
         */
        public String shoptypeId;
    }

    /**
     * Primitive ints read as 0 when the reply omits them.
     */
    public static class UserRuleInfoBean implements Serializable {

        public String defaultBeginTime;
        public int defaultMinTimeLong;
        public int defaultTimeLong;
    }

    /**
     * UnReadCountBean and CalendarUnReadCountBean share one shape: an int data, a msg and a
     * success flag.
     */
    public static class UnReadCountBean implements Serializable {

        public int data;
        public String msg;
        public boolean success;
    }

    public static class CalendarUnReadCountBean implements Serializable {

        public int data;
        public String msg;
        public boolean success;
    }

    /**
     * Each shop type keeps its id and isDelete as strings, not as numbers or booleans.
     */
    public static class ShopTypesBean implements Serializable {

        public String id;
        public String typeName;
        public String typeIcon;
        public String isDelete;
    }
}
