package com.syrifen.gdmap;

/**
 * Implemented by callers that want the city of a successful location fix.
 */
public interface OnLocationCallback {
    void locationSuccess(String city);
}
