package com.syrifen.gdmap;

/**
 * Implemented by callers that want a location's address as a string.
 */
public interface OnLocationCallback {
    void locationSuccess(String address);
}
