/*
 * Turns map camera movement into address lookups. The init hook, run by MapIml's delayed setup,
 * creates a GeocodeSearch and a CameraRunnable. Each finished camera move reports the centre's
 * coordinates and the id of the service circle containing it. It also starts a reverse geocode,
 * whose result reaches OnLocationSerchCallback as a place name, city and coordinates. The
 * isCameraChange flag marks a move in progress, so the start callback fires once per move. Static
 * helpers search POIs by keyword in the last located city and look up circle ids and names in the
 * shared circle list.
 */
package com.syrifen.gdmap;

import android.app.Activity;
import android.content.Context;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syrifen.gdmap.bean.CircleBean;
import com.syrifen.gdmap.bean.PoiSerchBean;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MapSearchLocationToLatLng extends MapLocation {
    private OnLocationSerchCallback onLocationSerchCallback;
    private GeocodeSearch geocodeSearch;
    /**
     * True from the first onCameraChange of a move until onCameraChangeFinish.
     */
    private boolean isCameraChange = false;
    private CameraRunnable cameraRunnable;
    private OnLocationLatLonCallback onLocationLatLonCallback;

    public MapSearchLocationToLatLng(MapView mapView, Activity activity) {
        super(mapView, activity);
    }

    public void setOnLocationSerchCallback(OnLocationSerchCallback onLocationSerchCallback) {
        this.onLocationSerchCallback = onLocationSerchCallback;
    }

    public void setOnLocationLatLonCallback(OnLocationLatLonCallback onLocationLatLonCallback) {
        this.onLocationLatLonCallback = onLocationLatLonCallback;
    }

    /**
     * 注册监听
     */
    void init() {
        // geocodeSearch and cameraRunnable exist only after this runs; the camera listener is
        // attached in the same setup task just before.
        super.init();
        //初始化geocodesearch
        geocodeSearch = new GeocodeSearch(mActivity);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            /**
             * 逆编码回调
             */
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // With no listener the result is discarded.
                if (onLocationSerchCallback == null) return;
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    LogUtils.d("onRegeocodeSearched ==> "+result.getRegeocodeAddress().getFormatAddress());
                    List<PoiItem> poiItems=result.getRegeocodeAddress().getPois();
                    // Without nearby POIs, the formatted address is used with the country and city
                    // text removed, e.g. "CountryCityDistrict Road" becomes "District Road".
                    // Otherwise the first POI title is the name.
                    if (poiItems.isEmpty()){
                        String address=result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getCountry(),"").replace(result.getRegeocodeAddress().getCity(),"");
                        // Coordinates come from the query point, i.e. the camera target, not from
                        // the matched address.
                        onLocationSerchCallback.searchEnd(address,result.getRegeocodeAddress().getCity(),result.getRegeocodeQuery().getPoint().getLatitude(), result.getRegeocodeQuery().getPoint().getLongitude());
                    }else {
                        onLocationSerchCallback.searchEnd(poiItems.get(0).getTitle(),result.getRegeocodeAddress().getCity(), result.getRegeocodeQuery().getPoint().getLatitude(), result.getRegeocodeQuery().getPoint().getLongitude());
                    }
                } else {
                    // A failure still ends the search, with a fixed failure text, an empty city
                    // and 0, 0 coordinates.
                    onLocationSerchCallback.searchEnd("定位失败", "", 0, 0);
                }
            }

            /**
             * 编码回调
             */
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }

        });
        cameraRunnable = new CameraRunnable(this);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        super.onCameraChange(cameraPosition);
        // Only the first change of a move notifies the start callback; later changes go to the
        // else branch.
        if (!isCameraChange) {
            isCameraChange = true;
            if (onLocationSerchCallback != null) {
                onLocationSerchCallback.serchAddressStart();
            }
            // At maximum zoom, cameraRunnable forces a finish after 200 ms; any further change
            // during the move cancels it.
            if (cameraPosition.zoom == aMap.getMaxZoomLevel()) {
                cameraRunnable.setCameraPosition(cameraPosition);
                HanderUtils.postDelay(cameraRunnable, 200);
            }
        } else {
            HanderUtils.removeRunnable(cameraRunnable);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        // Cancelling here stops a pending forced finish from repeating the lookup, and clearing
        // the flag lets the next move notify start again.
        HanderUtils.removeRunnable(cameraRunnable);
        isCameraChange = false;
        String circleId = "";
        // Takes the first circle whose area contains the camera target; the id stays empty when
        // none does.
        for (CircleBean circleBean : circleList) {
            if (circleBean.circle.contains(cameraPosition.target)) {
                circleId = circleBean.circleBusinessBean.id;
                break;
            }
        }
        if (onLocationSerchCallback != null) {
            onLocationSerchCallback.searchStart();
        }
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // Reverse geocodes within 200 m of the target using AMap coordinates; the result arrives
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
        if (onLocationLatLonCallback != null) {
            // Sent right away, before the geocode result returns.
            onLocationLatLonCallback.curLatLon(cameraPosition.target.latitude, cameraPosition.target.longitude, circleId);
        }
    }

    /**
     * Static, so it works without a map. The city filter is the last located city, which is null
     * until a fix arrives.
     */
    public static void searchFromName(Context context, String searchName, final OnPoiSearchCallback onPoiSearchCallback) {
        PoiSearch.Query query = new PoiSearch.Query(searchName, "", locationCity);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查询页码
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Failed searches produce no callback.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    List<PoiSerchBean> list = new ArrayList<>();
                    for (PoiItem poiItem : result.getPois()) {
                        PoiSerchBean poiSerchBean = new PoiSerchBean();
                        // Each result is labelled with the located city, not with a city read from
                        // the POI.
                        poiSerchBean.city = locationCity;
                        poiSerchBean.name = poiItem.getTitle();
                        poiSerchBean.address = poiItem.getSnippet();
                        poiSerchBean.latitude = poiItem.getLatLonPoint().getLatitude();
                        poiSerchBean.longitude = poiItem.getLatLonPoint().getLongitude();
                        list.add(poiSerchBean);
                    }
                    if (onPoiSearchCallback != null) {
                        onPoiSearchCallback.onPoiSearch(list);
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });//设置数据返回的监听器
        poiSearch.searchPOIAsyn();//开始搜索
    }

    /**
     * Delivers a finish for the stored position as if the map had reported one, which also resets
     * isCameraChange.
     */
    private class CameraRunnable implements Runnable {
        private MapSearchLocationToLatLng mapSearchLocationToLatLng;
        private CameraPosition cameraPosition;

        CameraRunnable(MapSearchLocationToLatLng mapLocationSearch) {
            this.mapSearchLocationToLatLng = mapLocationSearch;
        }

        public void setCameraPosition(CameraPosition cameraPosition) {
            this.cameraPosition = cameraPosition;
        }

        @Override
        public void run() {
            if (mapSearchLocationToLatLng != null) {
                mapSearchLocationToLatLng.onCameraChangeFinish(cameraPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HanderUtils.removeRunnable(cameraRunnable);
        // Clears the static list shared by every instance and by the static lookups below, so they
        // return empty results afterwards.
        circleList.clear();
    }

    /**
     * Returns the id of the first circle containing the point, or an empty string when the point
     * lies outside all circles.
     */
    public static String getCirleId(double latitude, double longitude) {
        for (CircleBean circleBean : circleList) {
            if (circleBean.circle.contains(new LatLng(latitude, longitude))) {
                return circleBean.circleBusinessBean.id;
            }
        }
        return "";
    }
    /**
     * Same search as getCirleId, returning the circle's name instead.
     */
    public static String getCirleName(double latitude, double longitude) {
        for (CircleBean circleBean : circleList) {
            if (circleBean.circle.contains(new LatLng(latitude, longitude))) {
                return circleBean.circleBusinessBean.name;
            }
        }
        return "";
    }

    public static boolean isCircleEmpty() {
        return circleList.isEmpty();
    }

    public static String getLocalCity() {
        return locationCity;
    }
}
