// Stand-in for AMap's BitmapDescriptor (AMap maps is a native renderer, not served here): the
// marker image, kept as its resource id.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
