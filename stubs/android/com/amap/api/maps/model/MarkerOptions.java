// Stand-in for AMap's MarkerOptions (AMap maps is a native renderer, not served here).
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    int period = 1;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** A number the app keeps on the marker (AMap uses it as a frame period). */
    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
