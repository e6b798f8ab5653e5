/*
 * Verifies AppManager's registry of open BaseActivity screens: set-up screens join it, and they
 * leave when finished by class, destroyed, or closed through killAll. It also checks the
 * permission helper each screen exposes, including a request the system answers with empty arrays.
 * Two empty subclasses give two distinct classes to look up, and setUp empties the singleton so no
 * screen from an earlier test remains.
 */
package com.syrifen.liblibrary.ui;

import android.Manifest;

import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.permission.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AppManager holds the open BaseActivity screens: close one kind, close all, ask whether one is open; a screen's permission view. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Empty screens; only their class matters to the class-based lookups and finishes.
     */
    public static class HomeScreen extends BaseActivity {
        @Override
        protected void initView() {
        }
    }

    public static class WalletScreen extends BaseActivity {
        @Override
        protected void initView() {
        }
    }

    @Before
    public void setUp() {
        TestEnv.initLib();
        // AppManager.get() returns state that survives between tests, so it is cleared first.
        AppManager.get().killAll();
    }

    @Test
    public void finishesScreensByClassOrAllAndKnowsWhichAreOpen() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ActivityController<WalletScreen> wallet = Robolectric.buildActivity(WalletScreen.class).setup();
        assertTrue(AppManager.get().containsActivity(HomeScreen.class));
        assertTrue(AppManager.get().containsActivity(WalletScreen.class));

        // Finishing by class affects only matching screens: the wallet is finishing and gone from
        // the registry, while home stays open.
        AppManager.get().finishActivity(WalletScreen.class);
        assertTrue(wallet.get().isFinishing());
        assertFalse(AppManager.get().containsActivity(WalletScreen.class));
        assertFalse(home.isFinishing());

        // a destroyed screen leaves the stack
        Robolectric.buildActivity(WalletScreen.class).setup().pause().stop().destroy().get();
        assertFalse(AppManager.get().containsActivity(WalletScreen.class));

        // killAll finishes whatever is left, here the home screen.
        AppManager.get().killAll();
        assertTrue(home.isFinishing());
        assertFalse(AppManager.get().containsActivity(HomeScreen.class));
    }

    @Test
    public void screenPermissionsAnswerForTheAskedOnes() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The file permission set is granted, and per the assertions it includes
        // READ_EXTERNAL_STORAGE but not CAMERA.
        shadowOf(home.getApplication()).grantPermissions(PermissionUtils.getFilePermissionConfig());
        assertTrue(home.getPermision().hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertFalse(home.getPermision().hasPermission(Manifest.permission.CAMERA));

        // a request the system breaks off answers with empty arrays: nothing was granted
        final List<Boolean> answers = new ArrayList<>();
        home.getPermision().subscribe(new String[]{Manifest.permission.CAMERA}, answers::add);
        // The request code comes from the shadow, so the answer below goes to the exact request
        // the helper made.
        int code = shadowOf(home).getLastRequestedPermission().requestCode;
        home.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertEquals("[false]", answers.toString());
    }
}
