// Stand-in for AMap's Circle (AMap maps is a native renderer, not served here): a circle the
// map view keeps and draws; contains() measures the great-circle distance to the centre.
package com.amap.api.maps.model;

import android.location.Location;
import android.view.View;

import java.util.Collection;

public final class Circle {
    private final CircleOptions options;
    private final Collection<Circle> owner;
    private final View view;

    /** Made by AMap.addCircle: owner is the map's list of circles, view the map view. */
    public Circle(CircleOptions options, Collection<Circle> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
    }

    public boolean contains(LatLng point) {
        float[] metres = new float[1];
        Location.distanceBetween(options.center.latitude, options.center.longitude, point.latitude, point.longitude, metres);
        return metres[0] <= options.radius;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
