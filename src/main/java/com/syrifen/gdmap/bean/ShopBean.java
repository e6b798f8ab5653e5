/*
 * Serializable record of one shop: company name, coordinates, address, ID-card details and
 * extension fields. Fields typed Object carry whatever value they were filled with, untyped.
 */
package com.syrifen.gdmap.bean;

import java.io.Serializable;

public class ShopBean implements Serializable {

    public int id;
    public Object managerIds;
    public int userId;
    public String compName;
    public Object compContacter;
    /**
     * compLatitude and compLongitude are plain doubles, so an unset position reads as 0.0.
     */
    public double compLatitude;
    public double compLongitude;
    public Object compMobile;
    public String compAddress;
    public Object compLicenseUrl;
    public String createtime;
    public String updatetime;

    public int shoptypeId;
    public String businessIds;
    public Object personId;
    public Object cardNation;
    public String cardName;
    public Object cardAddress;
    public Object cardSex;
    public String cardNumber;
    public Object imageId;
    public Object compDeviceCode;
    public String itemExt1;
    public Object itemExt2;
    public Object itemExt3;

    public String userRole;
}
