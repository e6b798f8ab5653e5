// Stand-in for AMap's PoiItem (AMap's search services need AMap's servers): a place found by
// the search stand-ins; the snippet is its address.
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    /** A found place as a PoiItem. */
    public static PoiItem of(Places.Place place) {
        return new PoiItem(new LatLonPoint(place.latitude, place.longitude), place.name, place.address);
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
