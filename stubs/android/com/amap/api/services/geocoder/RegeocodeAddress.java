// Stand-in for AMap's RegeocodeAddress (AMap's search services need AMap's servers).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Holds only four fields; AMap's RegeocodeAddress also gives province, district, township and
 * more.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String country;
    private final String city;
    private final List<PoiItem> pois;

    RegeocodeAddress(String formatAddress, String country, String city, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.country = country;
        this.city = city;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
