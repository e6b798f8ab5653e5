package com.syrifen.gdmap;

public interface  OnLocationLatLonCallback {
    /**
     * Receives latitude, longitude and the id of the circle the point lies in ("" for none)
     * together in one call.
     */
    void curLatLon(double lat,double lon,String circleId);
}
