/*
 * Wraps an AMap MapView for one activity. The constructor takes the map, registers itself with a
 * LifecycleHelper, and schedules a delayed setup. That setup styles the location layer, hides the
 * built-in controls, and attaches this object as the map's location, camera, touch, marker and
 * click listener. It then starts a MapLocationSensor, calls the init() hook and fires the optional
 * init callback. Map lifecycle calls are forwarded to the MapView, and onDestroy cancels a setup
 * that is still pending. Most listener methods only log or do nothing and act as hooks for
 * subclasses.
 */
package com.syrifen.gdmap;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.LogUtils;

@SuppressWarnings("ALL")
public class MapIml implements LifecycleCallback, LocationSource, AMap.OnMyLocationChangeListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    /**
     * Package-visible so subclasses can add circles and markers and read zoom limits directly.
     */
    AMap aMap;
    private MyLocationStyle myLocationStyle;
    /**
     * Created only inside the delayed setup, so it stays null if the activity is destroyed first;
     * onDestroy checks for that.
     */
    private MapLocationSensor mapLocationSensor;
    Activity mActivity;
    private OnMapInitCallback onMapInitCallback;
    private MapView mMapView;
    /**
     * Kept so onDestroy can remove the pending setup task from HanderUtils.
     */
    private Runnable initRunnable;

    MapIml(MapView mapView, Activity activity) {
        mActivity = activity;
        mMapView = mapView;
        aMap = mapView.getMap();
        // Lifecycle events reach this object through the helper's callback; of the overridden
        // lifecycle methods only onResume, onPause and onDestroy do any work.
        LifecycleHelper helper = new LifecycleHelper(activity);
        helper.setCallback(this);
        initRun();
    }

    /**
     * Setup runs 100 ms after construction, so the style, listeners, sensor and init() do not
     * exist yet when the constructor returns. The callback field is read only when the runnable
     * runs, so setOnMapInitCallback right after construction is still in time. A destroy before
     * then cancels it.
     */
    private void initRun() {
        HanderUtils.postDelay(initRunnable = new Runnable() {
            @Override
            public void run() {
                if (myLocationStyle == null) {
                    myLocationStyle = new MyLocationStyle();
                }
                myLocationStyle.myLocationType(6);
                myLocationStyle.interval(2000);
                myLocationStyle.strokeColor(Color.TRANSPARENT);
                myLocationStyle.radiusFillColor(Color.TRANSPARENT);
                myLocationStyle.strokeWidth(0);
                // The built-in position dot is hidden; MapLocation draws its own marker instead.
                myLocationStyle.showMyLocation(false);
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.setMyLocationEnabled(true);
                aMap.setOnMyLocationChangeListener(MapIml.this);
                aMap.setOnCameraChangeListener(MapIml.this);
                aMap.setOnMapTouchListener(MapIml.this);
                aMap.setOnMarkerClickListener(MapIml.this);
                aMap.setOnMapClickListener(MapIml.this);
                aMap.getUiSettings().setRotateGesturesEnabled(false);
                aMap.getUiSettings().setTiltGesturesEnabled(false);
                mapLocationSensor = new MapLocationSensor(mActivity);
                mapLocationSensor.setSensorCallback(new MapLocationSensor.SensorCallback() {
                    @Override
                    public void sensorCallback(float sensor) {
                        MapIml.this.onSensor(sensor);
                    }
                });
                // init() runs before the callback, so subclass setup such as the geocoder in
                // MapSearchLocationToLatLng is ready when onInitMap fires.
                MapIml.this.init();
                if (onMapInitCallback != null) {
                    onMapInitCallback.onInitMap();
                }
            }
        }, 100);
    }

    public void setOnMapInitCallback(OnMapInitCallback onMapInitCallback) {
        this.onMapInitCallback = onMapInitCallback;
    }

    /**
     * Hook for subclasses, called once from the delayed setup; empty here.
     */
    void init() {

    }

    /**
     * 获取地图缩放级别
     */
    public float getZoom() {
        // A fixed offset below the map's maximum, e.g. a maximum of 19 gives 12; used as the
        // target level after moving to a location or circle.
        return aMap.getMaxZoomLevel() - 7;
    }

    /**
     * 地图移动
     */
    void changeCamera(CameraUpdate update) {
        // Animates to the update; changeLatLng keeps the current zoom, which is why callers follow
        // a pan with a delayed zoomCamera.
        aMap.animateCamera(update);
    }

    /**
     * 地图移动
     */
    public void changeCamera(double lat, double lon) {
        changeCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
    }

    /**
     * 地图缩放
     */
    public void zoomCamera(float level) {
        aMap.animateCamera(CameraUpdateFactory.zoomTo(level));
    }

    @Override
    public void onCreate() {

    }

    /**
     * This is not part of LifecycleCallback, and the no-argument onCreate is empty. The host must
     * call this itself for the MapView to be created.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * Also called by the host; forwards state saving to the MapView.
     */
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

    }


    @Override
    public void onResume() {
        mMapView.onResume();//在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
    }

    @Override
    public void onPause() {
        mMapView.onPause();//在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        // Cancels the delayed setup if it has not run yet, so listeners and the sensor are not
        // attached to a destroyed map.
        HanderUtils.removeRunnable(initRunnable);
        if (mapLocationSensor != null) mapLocationSensor.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }


    @Override
    public void onMyLocationChange(Location location) {
        LogUtils.d("MapIml ==>  onMyLocationChange"+location.toString());
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LogUtils.d("MapIml ==>  onCameraChange");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LogUtils.d("MapIml ==> onCameraChangeFinish");
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Only press and release are dispatched; moves and other actions are ignored.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }
    }

    protected void onTouchDown() {
        LogUtils.d("MapIml == > onTouchDown");
    }

    protected void onTouchUp() {
        LogUtils.d("MapIml == > onTouchUp");
    }

    /**
     * Receives 360 minus the screen-adjusted heading from MapLocationSensor. Empty here;
     * MapLocation rotates its marker with it.
     */
    void onSensor(float sensor) {

    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click to the map's default handling; MapLocation returns true
        // instead.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }
}
