/*
 * Checks what MapSearchLocationToLatLng reports for each camera stop: serchAddressStart, then
 * searchStart, then searchEnd with the reverse-geocoded title, city and the target's coordinates.
 * Every callback appends to one events list, so a callback's position in the list records the
 * order of calls.
 */
package com.syrifen.gdmap;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.amap.api.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each camera stop reverse-geocodes the map centre and reports the address found. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchLocationToLatLngTest {
    /**
     * Filled in arrival order: "move" from serchAddressStart, "stop" from searchStart, then the
     * joined searchEnd values.
     */
    private final List<String> events = new ArrayList<>();
    private MapSearchLocationToLatLng map;

    @Before
    public void setUp() {
        TestEnv.initLib();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapView mapView = new MapView(activity, null);
        activity.setContentView(mapView);
        map = new MapSearchLocationToLatLng(mapView, activity);
        map.setOnLocationSerchCallback(new OnLocationSerchCallback() {
            @Override
            public void serchAddressStart() {
                events.add("move");
            }

            @Override
            public void searchEnd(String title, String city, double lat, double lon) {
                // Joins the four values with "|" so one string comparison checks all of them;
                // doubles print through their own toString, so 23.1068 stays 23.1068.
                events.add(title + "|" + city + "|" + lat + "|" + lon);
            }

            @Override
            public void searchStart() {
                events.add("stop");
            }
        });
        // Lets the map's start-up tasks run before a test moves the camera.
        idle(200);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void cameraStopReportsNearestPlaceOrAddress() {
        // 40 m from 广州塔: the place within 200 m gives the title
        map.changeCamera(23.1068, 113.3246);
        // 500 ms covers the camera move, the stop and the reverse geocode.
        idle(500);
        assertEquals("move", events.get(0));
        assertEquals("stop", events.get(1));
        // The coordinates in searchEnd are the camera target passed to changeCamera, unchanged.
        assertEquals("广州塔|广州市|23.1068|113.3246", events.get(2));

        // 1.5 km away, no place within 200 m: the address, without country and city
        events.clear();
        // 0.0133° further south than the first stop, about 1.5 km, outside the 200 m place search.
        map.changeCamera(23.0935, 113.3246);
        idle(500);
        // Only the result at index 2 is checked; indices 0 and 1 are again the move and stop
        // events.
        assertEquals("广东省海珠区阅江西路222号|广州市|23.0935|113.3246", events.get(2));
    }
}
