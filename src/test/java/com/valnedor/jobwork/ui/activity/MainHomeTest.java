/*
 * Robolectric tests of MainActivity's home screen: which panel the map drawer shows for the
 * merchant's state, the unread badges, the first-run consent and permission flow, and the side
 * menu. Each test signs in its own user through the TestEnv rule and shapes that user's merchant
 * record on env.server. It then starts the activity through MainRun at a fixed position and polls
 * views with waitFor. The @After hook ends whatever MainRun started, so every test begins with a
 * new activity.
 */
package com.valnedor.jobwork.ui.activity;

import android.Manifest;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.AgreementHelper;
import com.valnedor.jobwork.ui.dialog.PermissionDialog;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.valnedor.jobwork.ui.view.main.MainAddShopMessageView;
import com.valnedor.jobwork.ui.view.main.MainCommonShopView;
import com.valnedor.jobwork.ui.view.main.MainShopAttestationView;
import com.valnedor.jobwork.ui.view.main.MainVipShopView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;
import stubserver.Merchants;
import stubserver.TestEnv;

import static com.valnedor.jobwork.ui.activity.MainRun.click;
import static com.valnedor.jobwork.ui.activity.MainRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestEnv.waitFor;

/** Home data and first run, and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {
    /**
     * Supplies env.server, signIn and the polling used by every test here.
     */
    @Rule
    public TestEnv env = new TestEnv();

    @After
    public void close() {
        // MainRun keeps the started controller in a static field; close pauses, stops and destroys
        // it and clears the field, and does nothing if no activity was started.
        MainRun.close();
    }

    /**
     * Fills the user's merchant record with the fields that choose the home panel. verified sets
     * the ID card fields, shop sets the shop name and coordinates, and vip picks signState "2"
     * over "0". Example: (true, false, false) gives a checked ID but no shop, which the panel test
     * expects to show the add-shop panel.
     */
    private Merchants.Merchant merchant(Accounts.User user, boolean verified, boolean shop, boolean vip) {
        Merchants.Merchant m = env.server.merchants.of(user.id);
        if (verified) {
            m.cardName = "王芳";
            m.cardNumber = "44030419900307123X";
        }
        if (shop) {
            m.compName = "华强北";
            m.lat = 22.5480;
            m.lon = 114.0880;
        }
        m.signState = vip ? "2" : "0";
        return m;
    }

    @Test
    public void homeShowsTheMerchantsPanelAndBadges() {
        // unread is 3 so the badge text must read "3"; calendarUnread only has to be non-zero for
        // the calendar dot to appear.
        Merchants.Merchant m = merchant(env.signIn("13800000061"), true, true, true);
        m.unread = 3;
        m.calendarUnread = 1;
        MainActivity a = MainRun.start(false, 22.5460, 114.0600).get();
        // shown waits until the drawer's first child is a MainVipShopView, then runs 600 ms of
        // looper time so the slide-in ends before the badges are read.
        MainRun.shown(a, MainVipShopView.class);

        assertEquals("3", text(a.getWindow().getDecorView(), R.id.msgText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.msgText).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.calendarPoint).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivToShop).getVisibility());
    }

    @Test
    public void theFirstPanelFollowsWhatTheMerchantHasDone() {
        Accounts.User user = env.signIn("13800000062");
        MainActivity a = MainRun.start(false, 22.5460, 114.0600).get();
        MainRun.shown(a, MainShopAttestationView.class);
        // init on the bound view model re-reads the merchant record, so each record change
        // followed by init must swap the panel without restarting the activity.
        MainViewModel vm = MainViewModel.bind(a, MainViewModel.class);
        // Only the server record changes here; the panel stays the same until init runs.
        merchant(user, true, false, false);
        vm.init();
        MainRun.shown(a, MainAddShopMessageView.class);
        merchant(user, true, true, false);
        vm.init();
        MainRun.shown(a, MainCommonShopView.class);
        merchant(user, true, true, true);
        vm.init();
        MainRun.shown(a, MainVipShopView.class);
    }

    @Test
    public void firstRunAsksConsentThenPermissionsThenLocatesAndChecksTheVersion() {
        env.signIn("13800000063");
        // Status "2" asks for an optional update, so the version dialog follows the consent dialog
        // once permissions are through.
        env.server.version.statusCode = "2";
        // firstRun true skips MainRun's pre-set consent and permissions, so the consent dialog is
        // the latest dialog right after setup.
        MainActivity a = MainRun.start(true, 22.5460, 114.0600).get();
        PermissionDialog consent = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        click(consent.findViewById(R.id.tv_ensure));
        // Accepting consent clears the first-run flag.
        assertFalse(AgreementHelper.isFirst());
        // Each grant consumes one recorded permission request and answers it, so two calls answer
        // the two requests in the order the activity made them.
        MainRun.grant(a); // storage
        MainRun.grant(a); // location
        // CAMERA was in neither request, and grant only grants the names a request carried.
        assertFalse(a.getPermision().hasPermission(Manifest.permission.CAMERA)); // only what was granted
        // The address label fills only after a location fix is read, which needs the location
        // permission granted above.
        waitFor(() -> !text(a.getWindow().getDecorView(), R.id.tvAddress).isEmpty());
        // A latest dialog other than consent is the version-check dialog, whose title is checked
        // next.
        waitFor(() -> ShadowDialog.getLatestDialog() != consent);
        assertEquals("更新", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void declinedConsentClosesTheApp() {
        env.signIn("13800000064");
        MainActivity a = MainRun.start(true, 22.5460, 114.0600).get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertTrue(a.isFinishing());
        // Declining leaves the first-run flag set, so the next start asks for consent again.
        assertTrue(AgreementHelper.isFirst());
    }

    @Test
    public void sideMenuShowsTheMerchantAndOpensEachScreen() {
        Accounts.User user = env.signIn("13800000065");
        merchant(user, true, true, false);
        MainActivity a = MainRun.start(false, 22.5460, 114.0600).get();
        MainRun.shown(a, MainCommonShopView.class);
        click(a.findViewById(R.id.ivMenue));
        DrawerLayout drawer = a.findViewById(R.id.mainDrawer);
        // The drawer settles as it draws, so each poll draws one frame before asking whether it is
        // open at the start edge.
        waitFor(() -> {
            MainRun.frame(a.getWindow().getDecorView());
            return drawer.isDrawerOpen(Gravity.START);
        });
        View menu = a.findViewById(R.id.flMenue);
        assertEquals(user.nickname, text(menu, R.id.tvName));
        // A verified merchant with a shop and signState "0" gets the common-merchant description.
        assertEquals("普通商户", text(menu, R.id.tvNameDes));

        // items and screens are parallel arrays: tapping the i-th menu row must start the i-th
        // activity.
        int[] items = {R.id.llSetting, R.id.llWallet, R.id.llShopAttes, R.id.llLover, R.id.llHead, R.id.llOrder};
        Class<?>[] screens = {SettingActivity.class, WalletActivity.class, ShopAttestationActivity.class,
                LoverActivity.class, ShopBasicMessageActivity.class, OrderActivity.class};
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // Starts recorded earlier are drained just above, so each getNextStartedActivity returns
        // the start caused by the click just made.
        for (int i = 0; i < items.length; i++) {
            click(menu.findViewById(items[i]));
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
