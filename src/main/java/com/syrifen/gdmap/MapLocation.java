/*
 * Adds device positioning and business overlays on top of MapIml. startLocation builds an
 * AMapLocationClient whose listener stores each fix (lat, lon, city, address) and recentres the
 * camera. The listener also draws or moves a custom position marker and, 500 ms later, zooms to
 * getZoom(). addCenter draws service-area circles into a list that all instances share statically.
 * addShop adds shop markers tagged with the shop id, so a marker click can be mapped back to its
 * ShopIconBean. Taps inside a circle zoom to it, heading updates rotate the position marker, and
 * deactivate or onDestroy stop and discard the location client.
 */
package com.syrifen.gdmap;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.syrifen.gdmap.bean.CircleBean;
import com.syrifen.gdmap.bean.CircleBusinessBean;
import com.syrifen.gdmap.bean.ShopBean;
import com.syrifen.gdmap.bean.ShopIconBean;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MapLocation extends MapIml {
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption option;
    /**
     * Last successful fix; 0 until the listener receives one.
     */
    private double lat, lon;
    private String city;
    private String address;
    private Marker mMarker;
    private OnLocationCallback onLocationCallback;
    /**
     * Static so the static search helpers in MapSearchLocationToLatLng can read the last known
     * city; written by both location listeners.
     */
    static String locationCity;
    /**
     * Static and shared by every instance: addCenter on one map removes circles drawn by another,
     * and the static lookups in MapSearchLocationToLatLng read it.
     */
    static List<CircleBean> circleList = new ArrayList<>();
    /**
     * Pairs each shop with its marker; onMarkerClick searches it in insertion order.
     */
    List<ShopIconBean> shopIconBeans = new ArrayList<>();
    private OnMarkerClickCallback onMarkerClickCallback;
    
    public MapLocation(MapView mapView, Activity activity) {
        super(mapView, activity);
    }
    
    public void setOnLocationCallback(OnLocationCallback onLocationCallback) {
        this.onLocationCallback = onLocationCallback;
    }
    
    public void setOnMarkerClickCallback(OnMarkerClickCallback onMarkerClickCallback) {
        this.onMarkerClickCallback = onMarkerClickCallback;
    }
    
    public String getCity() {
        return city;
    }
    
    public double getLat() {
        return lat;
    }
    
    public double getLon() {
        return lon;
    }
    
    public String getAddress() {
        return address;
    }
    
    /**
     * Option and client are created once and reused on later calls; deactivate nulls both, so the
     * next call rebuilds them with the same settings.
     */
    public void startLocation() {
        //初始化定位参数
        if (option == null) {
            option = new AMapLocationClientOption();
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
            option.setNeedAddress(true);
            // Network request timeout in milliseconds (10 s).
            option.setHttpTimeOut(10000);
        }
        //初始化定位
        if (mLocationClient == null) {
            // The client is given the application context rather than the activity.
            mLocationClient = new AMapLocationClient(mActivity.getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(aMapLocationListener);
            //设置定位参数
            mLocationClient.setLocationOption(option);
        }
        //启动定位
        mLocationClient.startLocation();
    }
    
    public void addCenter(List<CircleBusinessBean> circles) {
        // Old circles are removed from the map before the list is cleared; clearing alone would
        // leave them drawn.
        for (CircleBean circleBean : circleList) {
            circleBean.circle.remove();
        }
        circleList.clear();
        for (CircleBusinessBean circle : circles) {
            LatLng latLng = new LatLng(circle.latitude, circle.longitude);
            // Fill and stroke share one colour with zero stroke width, so only the filled area
            // shows; the radius is taken from the bean as given, in metres.
            Circle mCircle = aMap.addCircle(new CircleOptions().center(latLng)
                                                               .radius(circle.radius)
                                                               .fillColor(ResourceUtils.getColor(R.color.color_map_circle))
                                                               .strokeWidth(0)
                                                               .strokeColor(ResourceUtils.getColor(R.color.color_map_circle)));
            CircleBean c = new CircleBean();
            c.circle = mCircle;
            c.circleBusinessBean = circle;
            circleList.add(c);
        }
    }
    
    /**
     * Markers leave the map and shopIconBeans, so later addShop calls start a new list.
     */
    public void removeAllMark() {
        for (ShopIconBean shopIconBean : shopIconBeans) {
            shopIconBean.marker.remove();
        }
        shopIconBeans.clear();
    }
    
    public void addShop(ShopBean shopBean, BitmapDescriptor icon) {
        // The shop id is stored as the marker's period, which onMarkerClick compares against. Two
        // shops with the same id resolve to the first one added.
        Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(shopBean.compLatitude, shopBean.compLongitude))
                                                           .period(shopBean.id)
                                                           .draggable(false).icon(icon));
        shopIconBeans.add(new ShopIconBean(shopBean, marker));
    }
    
    /**
     * 定位监听
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 is success; other codes are only logged and leave the stored fix
            // unchanged.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    LogUtils.d("onLocationChanged ==> " + aMapLocation.toString());
                    locationCity = aMapLocation.getCity();
                    lon = aMapLocation.getLongitude();
                    lat = aMapLocation.getLatitude();
                    city = aMapLocation.getCity();
                    address = aMapLocation.getAddress();
                    // Read before the camera moves and passed to showMark, where it becomes the
                    // marker's z-index.
                    float zoom = getZoom();
                    changeCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                    showMark(aMapLocation.getLatitude(), aMapLocation.getLongitude(), zoom);
                    // The zoom is applied 500 ms after the pan starts, as a separate animation.
                    HanderUtils.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            zoomCamera(getZoom());
                        }
                    }, 500);
                    if (onLocationCallback != null) {
                        // Only the city is passed; callers read lat, lon and address through the
                        // getters.
                        onLocationCallback.locationSuccess(aMapLocation.getCity());
                    }
                } else {
                    Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    
    @Override
    public boolean onMarkerClick(Marker marker) {
        for (ShopIconBean shopIconBean : shopIconBeans) {
            // Matches by the id stored as period in addShop; only the first match is reported.
            if (marker.getPeriod() == shopIconBean.shopBean.id) {
                if (onMarkerClickCallback != null) {
                    onMarkerClickCallback.markerCallback(shopIconBean);
                }
                break;
            }
        }
        // Always returns true, so the map's own marker click handling is consumed even when no
        // shop matches.
        return true;
    }
    
    @Override
    public void onMapClick(LatLng latLng) {
        // Only the first circle that contains the tap is used; taps outside every circle do
        // nothing.
        for (CircleBean circleBean : circleList) {
            Circle circle = circleBean.circle;
            if (circle.contains(latLng)) {
                changeCamera(circle.getCenter().latitude, circle.getCenter().longitude);
                HanderUtils.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        zoomCamera(getZoom());
                    }
                }, 500);
                break;
            }
        }
    }
    
    @Override
    void onSensor(float sensor) {
        // The marker exists only after the first location update, so earlier heading events have
        // no effect.
        if (mMarker != null)
            mMarker.setRotateAngle(sensor);
    }
    
    /**
     * Creates the marker on the first call and afterwards only moves it, so each instance has one
     * position marker. The 0.5, 0.5 anchor centres the icon on the point, so rotation turns it in
     * place.
     */
    private void showMark(double latitude, double longitude, float level) {
        if (mMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.work_map_gps_locked));
            markerOptions.anchor(0.5F, 0.5F);
            markerOptions.position(new LatLng(latitude, longitude));
            mMarker = aMap.addMarker(markerOptions);
            mMarker.setZIndex(level);
        } else {
            mMarker.setPosition(new LatLng(latitude, longitude));
            mMarker.setZIndex(level);
        }
    }
    
    @Override
    public void onMyLocationChange(Location location) {
        // Only AMap's own location type carries a city; a plain Location just moves the marker.
        if (location instanceof AMapLocation) {
            locationCity = ((AMapLocation) location).getCity();
        }
        // Uses the current camera zoom as the z-index, as the client listener does with getZoom().
        showMark(location.getLatitude(), location.getLongitude(), aMap.getCameraPosition().zoom);
    }
    
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        startLocation();
    }
    
    @Override
    public void deactivate() {
        //停止定位
        if (mLocationClient != null) {
            // Stops updates and releases the client; nulling both fields lets startLocation
            // rebuild from scratch.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        option = null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location client after the base class has torn down the MapView and the sensor.
        deactivate();
    }
    
    public void showAllCenter() {
        // With a single circle, the camera pans to its centre and zooms to getZoom() after 500 ms.
        // Otherwise it fits the centres of all circles with 30 px padding. Radii are not included,
        // so circle edges can extend past the view.
        if (circleList.size() == 1) {
            CircleBean circle = circleList.get(0);
            changeCamera(circle.circleBusinessBean.latitude, circle.circleBusinessBean.longitude);
            HanderUtils.postDelay(new Runnable() {
                @Override
                public void run() {
                    zoomCamera(getZoom());
                }
            }, 500);
        } else {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (CircleBean circle : circleList) {
                b.include(new LatLng(circle.circleBusinessBean.latitude, circle.circleBusinessBean.longitude));
            }
            
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 30));
            
        }
        
    }
}
