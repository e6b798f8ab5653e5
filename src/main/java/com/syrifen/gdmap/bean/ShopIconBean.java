/*
 * Ties a ShopBean to the map Marker drawn for it, so that a marker click can hand both back
 * through OnMarkerClickCallback.
 */
package com.syrifen.gdmap.bean;

import com.amap.api.maps.model.Marker;

import java.io.Serializable;

public class ShopIconBean implements Serializable {

    public ShopBean shopBean;
    public Marker marker;

    public ShopIconBean(ShopBean shopBean, Marker marker) {
        this.shopBean = shopBean;
        this.marker = marker;
    }
}
