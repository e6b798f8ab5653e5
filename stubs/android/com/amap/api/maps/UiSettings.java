// Stand-in for AMap's UiSettings (AMap maps is a native renderer, not served here): the map's
// controls and gestures; this stand-in draws no controls and only pans on drag.
package com.amap.api.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
