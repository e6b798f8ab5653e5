// Stand-in for AMap's CameraUpdateFactory (AMap maps is a native renderer, not served here).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate((map, from) -> new CameraPosition(target, from.zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((map, from) -> new CameraPosition(from.target, zoom));
    }

    /** Centres the bounds and zooms so that they fit the view less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((map, from) -> map.fit(bounds, padding, from));
    }
}
