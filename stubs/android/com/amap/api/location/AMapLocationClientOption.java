// Stand-in for AMap's AMapLocationClientOption (AMap's location needs a device and AMap's
// servers). Of the options only the need for an address changes what the stand-in reports.
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationPurpose purpose;
    private AMapLocationMode mode;
    private boolean needAddress;
    private long httpTimeOut = 30000;

    public enum AMapLocationPurpose {
        SignIn
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
        this.purpose = purpose;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
