/*
 * Tests the map on MainActivity: the camera move to the device position, the area label chosen
 * from the business-centre circles, the zoom that fits all centres, the jump to the merchant's
 * shop and the centring on a tapped circle. MainRun.locate sets the last known GPS fix that the
 * activity reads. Each step then polls the map camera or the address label until they match.
 */
package com.valnedor.jobwork.ui.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.syrifen.gdmap.MapSearchLocationToLatLng;
import com.valnedor.jobwork.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;
import stubserver.Merchants;
import stubserver.TestEnv;

import static com.valnedor.jobwork.ui.activity.MainRun.click;
import static com.valnedor.jobwork.ui.activity.MainRun.text;
import static org.junit.Assert.assertEquals;
import static stubserver.TestEnv.waitFor;

/** The map: locate me, the area label from the business centres, zoom to all, my shop, a tapped circle. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {
    @Rule
    public TestEnv env = new TestEnv();

    @After
    public void close() {
        MainRun.close();
    }

    private static String label(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.tvAddress);
    }

    /**
     * Polls until the camera target is within `within` degrees of lat and within 1e-6 of lon; only
     * the latitude tolerance changes, e.g. 1e-4 for the fit-all view whose centre comes from the
     * circles' bounds.
     */
    private static void cameraAt(Activity a, double lat, double lon, double within) {
        MapView map = a.findViewById(R.id.map);
        waitFor(() -> {
            LatLng target = map.getMap().getCameraPosition().target;
            return Math.abs(target.latitude - lat) < within && Math.abs(target.longitude - lon) < 1e-6;
        });
    }

    @Test
    public void mapLocatesMeAndGoesToAllCentresMyShopAndATappedCircle() {
        Accounts.User user = env.signIn("13800000081");
        Merchants.Merchant m = env.server.merchants.of(user.id);
        m.cardNumber = "44030419900307123X";
        m.compName = "华强北";
        m.lat = 22.5480;
        m.lon = 114.0880;
        // at 东门步行街, Shenzhen, outside every business centre
        MainActivity a = MainRun.start(false, 22.548043, 114.118781).get();
        // The first camera move goes to the located position.
        cameraAt(a, 22.548043, 114.118781, 1e-6);
        // A point outside every circle gives the prompt to view the opened centres.
        waitFor(() -> label(a).equals("查看已开通商圈范围"));
        // Checks the circle lookup directly: this point must fall inside the named centre.
        assertEquals("福田中心商圈", MapSearchLocationToLatLng.getCirleName(22.5431, 114.0579));

        click(a.findViewById(R.id.tvAddress)); // the four Shenzhen centres fill the view
        // The looser latitude tolerance covers a centre computed from the bounds of all four
        // circles.
        cameraAt(a, 22.57313, 114.0293585, 1e-4);

        // The shop button moves the camera to the merchant's stored coordinates, and the label
        // then names the circle holding them.
        click(a.findViewById(R.id.ivToShop));
        cameraAt(a, 22.5480, 114.0880, 1e-6);
        waitFor(() -> label(a).equals("华强北商圈"));

        MapView map = a.findViewById(R.id.map); // a tap inside the circle centres it
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the view's middle tap the camera target; the camera then
        // moves to that circle's centre, which differs from the shop point.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        cameraAt(a, 22.544937, 114.08501, 1e-6);

        MainRun.locate(22.5460, 114.0600); // moved; locate me again
        // The locate button re-reads the last known fix set just above.
        click(a.findViewById(R.id.ivLocation));
        cameraAt(a, 22.5460, 114.0600, 1e-6);
        waitFor(() -> label(a).equals("福田中心商圈"));
    }

    @Test
    public void theAreaLabelTellsAnUnservedCityAPointOutsideTheCentresAndTheCentre() {
        env.signIn("13800000082");
        // With one city's centres removed, a position there counts as an unserved city.
        env.server.merchants.seed.centres.removeIf(c -> c.city.equals("广州市"));
        MainActivity a = MainRun.start(false, 23.106475, 113.324520).get(); // 广州塔
        waitFor(() -> label(a).equals("当前城市尚未提供服务"));

        MainRun.locate(22.548043, 114.118781); // 东门步行街, Shenzhen
        click(a.findViewById(R.id.ivLocation));
        waitFor(() -> label(a).equals("查看已开通商圈范围"));

        // A point inside a centre gives that centre's name.
        MainRun.locate(22.5460, 114.0600);
        click(a.findViewById(R.id.ivLocation));
        waitFor(() -> label(a).equals("福田中心商圈"));
    }
}
