// Stand-in for AMap's AMapLocation (AMap's location needs a device and AMap's servers): a fix,
// with an error code (0 when located) and, when asked for, the city and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No location permission. */
    static final int ERROR_NO_PERMISSION = 12;
    /** No position known to the device. */
    static final int ERROR_NO_FIX = 13;
    private final int errorCode;
    private final String errorInfo;
    private String city;
    private String address;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(String city, String address) {
        this.city = city;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
