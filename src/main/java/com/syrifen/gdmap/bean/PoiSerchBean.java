/*
 * Serializable POI search result with coordinates, name, address and city, as shown in the search
 * list.
 */
package com.syrifen.gdmap.bean;

import java.io.Serializable;

public class PoiSerchBean implements Serializable {

    public double latitude;
    public double longitude;
    public String name;
    public String address;
    public String city;
}
