/*
 * A single callback with no arguments, fired to signal that the map has been initialised.
 */
package com.syrifen.gdmap;

public interface OnMapInitCallback {
    void onInitMap();
}
