/*
 * Drives MapSearchLocationToLatLng on a MapView hosted in a Robolectric activity: each test sets
 * business-centre circles or shop markers through the instance, moves the camera or taps, then
 * runs the main looper with idle so posted map work and callbacks finish before asserting. Circle
 * lookups are static calls (getCirleId, getCirleName), yet they answer from whatever list the
 * instance last passed to addCenter. The location callback set in setUp keeps only the circle id,
 * in lastCircleId, which the showAllCenter test reads after each camera stop.
 */
package com.syrifen.gdmap;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.syrifen.gdmap.bean.CircleBusinessBean;
import com.syrifen.gdmap.bean.ShopBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business-centre circles on the map: lookups by point, replacement, and zoom to all; shop markers; teardown. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationTest {
    /**
     * Kept so tests can read the camera position straight from the map rather than through the
     * wrapper.
     */
    private MapView mapView;
    private MapSearchLocationToLatLng map;
    /**
     * Null until the first camera stop reports; "" when the centre lies in no circle, as the
     * second half of the showAllCenter test shows.
     */
    private String lastCircleId;

    @Before
    public void setUp() {
        TestEnv.initLib();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        mapView = new MapView(activity, null);
        activity.setContentView(mapView);
        map = new MapSearchLocationToLatLng(mapView, activity);
        // The callback receives latitude, longitude and circle id; only the id is recorded.
        map.setOnLocationLatLonCallback((lat, lon, circleId) -> lastCircleId = circleId);
        // Lets the map's start-up work posted to the main looper run before any test call.
        idle(200);
    }

    /**
     * Advances the main looper's clock by millis and runs every task due in that span, so
     * animations and callbacks fire on the test thread before the next line.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Radius is in metres: the first centre's 2000 keeps a point 0.8 km away inside and one 2.8 km
     * away outside.
     */
    private static CircleBusinessBean centre(String id, String name, double lat, double lon, double radius) {
        CircleBusinessBean c = new CircleBusinessBean();
        c.id = id;
        c.name = name;
        c.latitude = lat;
        c.longitude = lon;
        c.radius = radius;
        return c;
    }

    @Test
    public void circleLookupsInsideAndOutside() {
        map.addCenter(Arrays.asList(centre("1", "福田商圈", 22.5431, 114.0579, 2000),
                centre("2", "珠江新城商圈", 23.1190, 113.3210, 3000)));
        // (22.5500, 114.0600) is about 770 m north and 215 m east of the first centre, about 0.8
        // km, within its 2000 m.
        assertEquals("1", MapSearchLocationToLatLng.getCirleId(22.5500, 114.0600));
        assertEquals("福田商圈", MapSearchLocationToLatLng.getCirleName(22.5500, 114.0600));
        // About 1.4 km from the second centre, inside its 3000 m.
        assertEquals("珠江新城商圈", MapSearchLocationToLatLng.getCirleName(23.1065, 113.3245));
        // 华强北, 2.8 km from the first centre, lies in no circle
        assertEquals("", MapSearchLocationToLatLng.getCirleId(22.5449, 114.0850));
        // The name lookup agrees with the id lookup and gives "" outside every circle.
        assertEquals("", MapSearchLocationToLatLng.getCirleName(22.5449, 114.0850));

        // a new list replaces the old circles
        map.addCenter(Collections.singletonList(centre("3", "南山商圈", 22.5365, 113.9737, 1500)));
        // The point that matched the first centre now matches nothing, so the earlier circles were
        // dropped, not kept beside the new one.
        assertEquals("", MapSearchLocationToLatLng.getCirleId(22.5500, 114.0600));
        // 0.0003° of longitude, about 30 m from the new centre, well inside 1500 m.
        assertEquals("3", MapSearchLocationToLatLng.getCirleId(22.5365, 113.9740));
    }

    @Test
    public void showAllCenterPansToOneCircleOrFitsSeveral() {
        map.addCenter(Collections.singletonList(centre("3", "南山商圈", 22.5365, 113.9737, 1500)));
        // With a single circle the camera pans onto its centre instead of fitting bounds.
        map.showAllCenter();
        idle(1000);
        CameraPosition camera = mapView.getMap().getCameraPosition();
        // Target equals the centre to 1e-6 and the zoom is getZoom's value, so a single circle is
        // a plain pan at the wrapper's zoom.
        assertEquals(22.5365, camera.target.latitude, 1e-6);
        assertEquals(113.9737, camera.target.longitude, 1e-6);
        assertEquals(map.getZoom(), camera.zoom, 0.001f);
        // the camera stop reports the circle the centre lies in
        assertEquals("3", lastCircleId);

        map.addCenter(Arrays.asList(centre("1", "福田商圈", 22.5431, 114.0579, 2000),
                centre("2", "珠江新城商圈", 23.1190, 113.3210, 3000)));
        map.showAllCenter();
        idle(1000);
        camera = mapView.getMap().getCameraPosition();
        // centred between the two centres (about 100 km apart), zoomed out to hold both
        assertEquals((22.5431 + 23.1190) / 2, camera.target.latitude, 0.01);
        assertEquals((114.0579 + 113.3210) / 2, camera.target.longitude, 0.001);
        // Fitting two centres about 100 km apart needs a wider view than getZoom gives.
        assertTrue(camera.zoom < map.getZoom());
        // The midpoint, about (22.83, 113.69), is in neither circle, so this stop overwrote the
        // earlier "3" with "".
        assertEquals("", lastCircleId);
    }

    @Test
    public void refreshedShopsAnswerATapWithTheirNewData() {
        List<String> tapped = new ArrayList<>();
        // Records the compName of each tapped shop, so the list shows both which marker answered
        // and with what data.
        map.setOnMarkerClickCallback(shop -> tapped.add(shop.shopBean.compName));
        // The same id 7 is added, removed and added again with a new name; only the second marker
        // should answer the tap.
        map.addShop(shop(7, "旧店名"), null);
        map.removeAllMark();
        map.addShop(shop(7, "新店名"), null);
        // Centres the camera on the shop's coordinates, so its marker sits where the touch at the
        // view's centre lands.
        map.changeCamera(22.5431, 114.0579);
        idle(500);
        long now = System.currentTimeMillis();
        // A down and an up 50 ms apart at the view's centre make one tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
        // Exactly one entry with the new name: the removed marker does not answer, and the
        // re-added one does not carry the old data.
        assertEquals(Collections.singletonList("新店名"), tapped);
    }

    /**
     * Every shop is placed on the first centre's coordinates, the same point changeCamera targets.
     */
    private static ShopBean shop(int id, String name) {
        ShopBean shop = new ShopBean();
        shop.id = id;
        shop.compName = name;
        shop.compLatitude = 22.5431;
        shop.compLongitude = 114.0579;
        return shop;
    }

    @Test
    public void screenClosedBeforeTheMapIsSetUp() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MapView view = new MapView(screen.get(), null);
        screen.get().setContentView(view);
        // The wrapper is built and dropped at once, so the screen is destroyed before any setup
        // work it posted has run.
        new MapSearchLocationToLatLng(view, screen.get());
        // Destroying the activity right after construction; the test has no assertions and passes
        // when neither this nor the idle that follows throws.
        screen.pause().stop().destroy();
        idle(200);
    }
}
