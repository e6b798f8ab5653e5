// Stand-in for AMap's BitmapDescriptor (AMap maps is a native renderer, not served here): the
// marker image; the stand-in map draws markers as dots, so it holds nothing.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
