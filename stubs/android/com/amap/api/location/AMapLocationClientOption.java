// Stand-in for AMap's AMapLocationClientOption (AMap's location needs a device and AMap's
// servers). Of the options only the need for an address changes what the stand-in reports.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean needAddress;

    public enum AMapLocationPurpose {
        SignIn
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public void setHttpTimeOut(long httpTimeOut) {
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
