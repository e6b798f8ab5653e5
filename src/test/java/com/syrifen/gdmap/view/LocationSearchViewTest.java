/*
 * Runs LocationSearchView beside a MapSearchLocationToLatLng: a shadowed last-known GPS fix places
 * the device, startLocation reports its city through setOnLocationCallback, and poiSearch then
 * lists only places in that city. The test locates first so the search has a city, then checks the
 * rows, the city label, an empty keyword and a search asked for before the view was attached.
 */
package com.syrifen.gdmap.view;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.syrifen.gdmap.MapSearchLocationToLatLng;
import com.syrifen.gdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The place search lists the POIs found for the typed keyword in the city the device is in. */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchViewTest {

    /**
     * Runs every main-looper task due in the next millis, so the location and search callbacks
     * complete before the checks.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void keywordListsPlacesOfTheLocatedCity() {
        TestEnv.initLib();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the device is at 市民中心, 深圳
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setTime(System.currentTimeMillis());
        // The shadowed LocationManager hands this fix back as the last known GPS location, which
        // is where startLocation finds the device.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Map and search view share one root so both are attached to the activity.
        FrameLayout root = new FrameLayout(activity);
        MapView mapView = new MapView(activity, null);
        LocationSearchView search = new LocationSearchView(activity);
        root.addView(mapView);
        root.addView(search);
        activity.setContentView(root);
        MapSearchLocationToLatLng map = new MapSearchLocationToLatLng(mapView, activity);
        List<String> located = new ArrayList<>();
        // Collects every city reported, so the list equality below also proves there is exactly
        // one report.
        map.setOnLocationCallback(located::add);
        map.startLocation();
        idle(200);
        assertEquals(Arrays.asList("深圳市"), located);

        // 北京路步行街 of 广州 matches too, but is not in the located city
        search.poiSearch("步行街");
        idle(200);
        RecyclerView list = search.findViewById(R.id.rvPoiSerch);
        // Two rows: the Guangzhou match is filtered out because it is not in the located city.
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0's name and address are read from the views of its holder.
        assertEquals("华强北步行街", text(list, 0, R.id.tvName));
        assertEquals("华强北路", text(list, 0, R.id.tvAddress));
        assertEquals("东门步行街", text(list, 1, R.id.tvName));
        // The city label shows the located city.
        assertEquals("深圳市", ((TextView) search.findViewById(R.id.tvCity)).getText().toString());

        // clearing the keyword clears the list
        search.poiSearch("");
        idle(200);
        // An empty keyword leaves no rows rather than keeping the last results.
        assertEquals(0, list.getAdapter().getItemCount());

        // a search asked for as soon as the view is made runs too
        LocationSearchView fresh = new LocationSearchView(activity);
        // poiSearch is called before the view is added to the root.
        fresh.poiSearch("步行街");
        root.addView(fresh);
        idle(200);
        // Two rows after attaching show the early request was kept and run once the view was
        // attached.
        assertEquals(2, ((RecyclerView) fresh.findViewById(R.id.rvPoiSerch)).getAdapter().getItemCount());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row not laid out, so this only reads
     * rows already on screen.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
