// Stand-in for AMap's LocationSource (AMap maps is a native renderer, not served here): the
// interface of a location provider for the map.
package com.amap.api.maps;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
    }
}
