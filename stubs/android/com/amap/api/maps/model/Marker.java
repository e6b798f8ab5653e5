// Stand-in for AMap's Marker (AMap maps is a native renderer, not served here): a marker the map
// view keeps, draws as a dot and hit-tests for clicks.
package com.amap.api.maps.model;

import android.view.View;

import java.util.Collection;

public final class Marker {
    private final MarkerOptions options;
    private final Collection<Marker> owner;
    private final View view;

    /** Made by AMap.addMarker: owner is the map's list of markers, view the map view. */
    public Marker(MarkerOptions options, Collection<Marker> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        view.invalidate();
    }

    public int getPeriod() {
        return options.period;
    }

    public void setRotateAngle(float angle) {
    }

    public void setZIndex(float zIndex) {
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
