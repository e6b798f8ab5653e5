package com.syrifen.gdmap;

public interface  OnLocationLatLonCallback {
    /**
     * Receives latitude, longitude and an err string together in one call.
     */
    void curLatLon(double lat,double lon,String err);
}
