/*
 * Payload of businessCenter: an address with its coordinates and a list of business centers, each
 * with a position and an integer businessR.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;
import java.util.List;

public class BusinessCenterBean implements Serializable {

    public String address;
    /**
     * Primitive doubles read as 0.0 when the reply omits them.
     */
    public double lan;
    public double lat;
    public List<BusinessCentersBean> businessCenters;

    public static class BusinessCentersBean implements Serializable {

        public String id;
        public String businessName;
        public int businessR;
        public double businessLatitude;
        public double businessLongitude;
        public Object itemExt1;
        public Object itemExt2;
        public Object itemExt3;
        public String status;
        public String isDelete;
        public String createtime;
        public Object updatetime;
    }
}
