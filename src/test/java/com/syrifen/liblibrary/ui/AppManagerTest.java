package com.syrifen.liblibrary.ui;

import com.syrifen.liblibrary.ui.act.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.TestEnv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AppManager holds the open BaseActivity screens: close one kind, close all, ask whether one is open. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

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
        AppManager.get().killAll();
    }

    @Test
    public void finishesScreensByClassOrAllAndKnowsWhichAreOpen() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ActivityController<WalletScreen> wallet = Robolectric.buildActivity(WalletScreen.class).setup();
        assertTrue(AppManager.get().containsActivity(HomeScreen.class));
        assertTrue(AppManager.get().containsActivity(WalletScreen.class));

        AppManager.get().finishActivity(WalletScreen.class);
        assertTrue(wallet.get().isFinishing());
        assertFalse(AppManager.get().containsActivity(WalletScreen.class));
        assertFalse(home.isFinishing());

        // a destroyed screen leaves the stack
        Robolectric.buildActivity(WalletScreen.class).setup().pause().stop().destroy().get();
        assertFalse(AppManager.get().containsActivity(WalletScreen.class));

        AppManager.get().killAll();
        assertTrue(home.isFinishing());
        assertFalse(AppManager.get().containsActivity(HomeScreen.class));
    }
}
