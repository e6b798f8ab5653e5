// Stand-in for AMap's GeocodeSearch (AMap's search services need AMap's servers): reverse
// geocoding over the places shipped in Places. The address is the nearest place's; the POIs are
// the places within the query's radius, nearest first. Answers on the main thread, as AMap does.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers from the shipped place list rather than from AMap's servers, so a search never waits on
 * the network and never fails.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final String COUNTRY = "中国";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, address(query)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static RegeocodeAddress address(RegeocodeQuery query) {
        final LatLonPoint p = query.getPoint();
        List<Places.Place> near = new ArrayList<>();
        for (Places.Place place : Places.ALL) {
            if (place.distanceTo(p.getLatitude(), p.getLongitude()) <= query.getRadius()) {
                near.add(place);
            }
        }
        Collections.sort(near, (a, b) -> Float.compare(a.distanceTo(p.getLatitude(), p.getLongitude()), b.distanceTo(p.getLatitude(), p.getLongitude())));
        List<PoiItem> pois = new ArrayList<>();
        for (Places.Place place : near) {
            pois.add(PoiItem.of(place));
        }
        // The address, city and country come from the nearest shipped place and a fixed country,
        // however far that place is from the point, whereas AMap geocodes the point itself.
        Places.Place nearest = Places.nearest(p.getLatitude(), p.getLongitude());
        return new RegeocodeAddress(nearest.formatAddress(), COUNTRY, nearest.city, pois);
    }
}
