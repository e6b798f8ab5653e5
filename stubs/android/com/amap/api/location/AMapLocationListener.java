// Stand-in for AMap's AMapLocationListener (AMap's location needs a device and AMap's servers).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
