/*
 * Callback that hands the listener the shop and marker pair of a clicked marker.
 */
package com.syrifen.gdmap;

import com.syrifen.gdmap.bean.ShopIconBean;

public interface OnMarkerClickCallback {

    void markerCallback(ShopIconBean shopIconBean);
}
