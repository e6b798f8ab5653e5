/*
 * Tests the onboarding panels over MainActivity's map against the stub server: MainRun.start opens
 * the home at a given position, and MainRun.shown waits for a panel class and returns its view.
 * Each test signs in a new mobile, fills the fields, taps through MainRun.click, and reads the
 * result from the server's merchant record. Local field checks are tested through their toasts and
 * through records that stay empty.
 */
package com.valnedor.jobwork.ui.view.main;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.activity.MainActivity;
import com.valnedor.jobwork.ui.activity.MainRun;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Accounts;
import stubserver.Merchants;
import stubserver.TestEnv;

import static com.valnedor.jobwork.ui.activity.MainRun.click;
import static com.valnedor.jobwork.ui.activity.MainRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestEnv.waitFor;

/** ID verification and shop info: the onboarding panels over MainActivity's map. */
@RunWith(RobolectricTestRunner.class)
public class MainOnboardingTest {
    /**
     * A new stub server for each test.
     */
    @Rule
    public TestEnv env = new TestEnv();

    @After
    public void close() {
        MainRun.close();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(View panel, int id, String text) {
        ((EditText) panel.findViewById(id)).setText(text);
    }

    /**
     * The toast may follow a server round trip, so this waits until it is the latest one.
     */
    private static void tapExpecting(View button, String toast) {
        click(button);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void verifiedIdLeadsToTheShopPanel() {
        Accounts.User user = env.signIn("13800000091");
        MainActivity a = MainRun.start(false, 22.5460, 114.0600).get();
        View panel = MainRun.shown(a, MainShopAttestationView.class);
        type(panel, R.id.etName, "王芳");
        type(panel, R.id.etIdCard, "44030419900307123X");
        click(panel.findViewById(R.id.tvOk));
        MainRun.shown(a, MainAddShopMessageView.class);
        // The verified name reached the server's merchant record.
        assertEquals("王芳", env.server.merchants.of(user.id).cardName);
    }

    @Test
    public void shopFoundOnTheMapTakesTheMerchantHome() {
        Accounts.User user = env.signIn("13800000092");
        Merchants.Merchant m = env.server.merchants.of(user.id);
        // With the card already on the server, the home skips ID verification and opens the shop
        // panel.
        m.cardName = "王芳";
        m.cardNumber = "44030419900307123X";
        MainActivity a = MainRun.start(false, 22.5460, 114.0600).get();
        // Waits for the located address before opening the panel, so the later place search has a
        // position.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tvAddress).equals("福田中心商圈"));
        View panel = MainRun.shown(a, MainAddShopMessageView.class);
        type(panel, R.id.etShopName, "华强北");

        click(panel.findViewById(R.id.tvType)); // the second type on the wheel
        Dialog types = ShadowDialog.getLatestDialog();
        // Runs layout, so the wheel has a size for the touch coordinates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
        View wheel = types.findViewById(R.id.shopType);
        // One item is a fifth of the wheel's height: for a 500 px wheel the drag goes from y 250
        // to 150, one row up.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, item = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up a second apart, so the slow drag scrolls one row without a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - item, 0));
        // Idles and draws frames so the wheel settles on the row before OK.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            MainRun.frame(types.getWindow().getDecorView());
        }
        click(types.findViewById(R.id.tvOk));
        assertEquals("零售", text(panel, R.id.tvType));

        // The tap searches places by the shop's name, which is why the name is checked first.
        click(panel.findViewById(R.id.tvAddress)); // the map's place search, by the shop's name
        RecyclerView places = a.findViewById(R.id.rvPoiSerch);
        // Waits until results exist and the first row is bound, so its view can be tapped.
        waitFor(() -> places.getAdapter().getItemCount() > 0 && places.findViewHolderForAdapterPosition(0) != null);
        click(places.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("华强北步行街", text(panel, R.id.tvAddress));
        tapExpecting(panel.findViewById(R.id.tvOk), "请输入门牌号");
        type(panel, R.id.tvMNumber, "3号");
        click(panel.findViewById(R.id.tvOk));

        MainRun.shown(a, MainCommonShopView.class);
        assertEquals("华强北", m.compName);
        // The second wheel entry is sent as "2" for both the type and the business.
        assertEquals("2", m.shopType);
        assertEquals("2", m.businessId);
        // The place and the house number are joined with "|".
        assertEquals("华强北步行街|3号", m.compAddress);
    }

    @Test
    public void panelsCheckTheirFieldsInOrderAndShowTheServersRefusal() {
        Accounts.User user = env.signIn("13800000093");
        MainActivity a = MainRun.start(false, 22.5460, 114.0600).get();
        View id = MainRun.shown(a, MainShopAttestationView.class);
        tapExpecting(id.findViewById(R.id.tvOk), "姓名不能为空");
        type(id, R.id.etName, "王芳");
        tapExpecting(id.findViewById(R.id.tvOk), "身份证号不能为空");
        // The app rejects this 18-digit number itself; the assertion below shows it never reached
        // the server.
        type(id, R.id.etIdCard, "440304199003071235");
        tapExpecting(id.findViewById(R.id.tvOk), "身份证号码有误");
        assertNull(env.server.merchants.of(user.id).cardNumber);

        type(id, R.id.etIdCard, "44030419900307123X");
        click(id.findViewById(R.id.tvOk));
        View shop = MainRun.shown(a, MainAddShopMessageView.class);
        tapExpecting(shop.findViewById(R.id.tvOk), "请输入店名");
        // The address search is refused too until a name is given.
        tapExpecting(shop.findViewById(R.id.tvAddress), "请输入店名");
        type(shop, R.id.etShopName, "华强北");
        tapExpecting(shop.findViewById(R.id.tvOk), "请选择行业分类");
        click(shop.findViewById(R.id.tvType));
        // OK on an untouched wheel still picks a type, since the next tap moves on to the address
        // check.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        tapExpecting(shop.findViewById(R.id.tvOk), "请选择店铺地址");
        // None of the failed checks sent the shop to the server.
        assertNull(env.server.merchants.of(user.id).compName);
    }
}
