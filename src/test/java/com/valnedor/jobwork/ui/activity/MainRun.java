package com.valnedor.jobwork.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.AgreementHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import stubserver.TestEnv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestEnv.waitFor;

/** Starts MainActivity as the app does after sign-in, on a device with the given position. */
public final class MainRun {
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static ActivityController<MainActivity> sStarted;

    private MainRun() {
    }

    /**
     * Later runs have the consent and the permissions. Frames follow the clock: the avatar
     * breathes for ever, so frames run at once would keep the looper from ever going idle.
     */
    public static ActivityController<MainActivity> start(boolean firstRun, double lat, double lon) {
        ShadowChoreographer.setPaused(true);
        if (!firstRun) {
            AgreementHelper.changeIsFirst();
            shadowOf(app()).grantPermissions(PERMISSIONS);
        }
        locate(lat, lon);
        sStarted = Robolectric.buildActivity(MainActivity.class).setup();
        return sStarted;
    }

    /** Ends it: the map then clears what it keeps for the process (its circles). */
    public static void close() {
        if (sStarted != null) {
            sStarted.pause().stop().destroy();
            sStarted = null;
        }
    }

    /** The device's position, as the location stand-in reads it. */
    public static void locate(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The user allows what the activity asks for now, answered as the system answers. */
    public static void grant(Activity activity) {
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra(NAMES);
        shadowOf(app()).grantPermissions(asked);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, asked).putExtra(RESULTS, new int[asked.length]));
    }

    /** Once the panel of this type is in the map's drawer and the drawer has slid in. */
    public static <T extends View> T shown(Activity activity, Class<T> type) {
        waitFor(() -> type.isInstance(panel(activity)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return type.cast(panel(activity));
    }

    /** A frame drawn: views that settle as they draw (drawers, wheels) move on. */
    public static void frame(View root) {
        root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    /** The panel in the map's drawer, or null. */
    public static View panel(Activity activity) {
        ViewGroup content = activity.findViewById(R.id.drawerContent);
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A tap, some time after the last: the library drops taps within 0.5 s (real time) of another. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(TestEnv.click(view));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
