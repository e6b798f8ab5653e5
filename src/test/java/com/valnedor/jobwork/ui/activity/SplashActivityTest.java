/*
 * Checks where SplashActivity sends the user for each answer of the stub server: no stored token,
 * an accepted token, a version status of "0", a revoked token, a failing version call, and a
 * splash started over a running task. Each test first changes server or stored state, then
 * nextScreen starts the splash and reads the short class name of the screen it opened.
 */
package com.valnedor.jobwork.ui.activity;

import android.content.Intent;

import com.valnedor.jobwork.helper.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash asks for the version and checks the stored token, then opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final TestEnv env = new TestEnv();

    /** Starts the splash as the launcher does and waits (clock = real time) for the screen it opens. */
    private String nextScreen() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestEnv.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The short class name is relative to the package, hence the leading dot in the expected
        // values.
        return next.getComponent().getShortClassName();
    }

    @Test
    public void withoutStoredTokenOpensWeChatLogin() {
        assertEquals(".ui.activity.LoginWxActivity", nextScreen());
    }

    @Test
    public void acceptedTokenOpensMain() {
        // Signs in a user so a token is stored before the splash starts.
        env.signIn("13800000001");
        assertEquals(".ui.activity.MainActivity", nextScreen());
    }

    @Test
    public void statusUnderReviewOpensPhoneLogin() {
        env.signIn("13800000001");
        // A version status of "0" sends even a signed-in user to phone login.
        env.server.version.statusCode = "0";
        assertEquals(".ui.activity.LoginPhoneActivity", nextScreen());
    }

    @Test
    public void revokedTokenIsClearedAndOpensWeChatLogin() {
        env.signIn("13800000001");
        // Revoking on the server makes the stored token fail the check; the splash must also clear
        // it to an empty string.
        env.server.accounts.revoke(UserManager.get().getWxUserCode());
        assertEquals(".ui.activity.LoginWxActivity", nextScreen());
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserManager.get().getWxUserCode());
    }

    @Test
    public void failedVersionCheckStillOpensTheNextScreen() {
        // The version call answers HTTP 500; the splash still moves on, here to WeChat login since
        // no token is stored.
        env.server.api("sys/appVersion", request -> StubServer.fail(500, "系统繁忙"));
        assertEquals(".ui.activity.LoginWxActivity", nextScreen());
    }

    @Test
    public void overARunningTaskTheSplashJustCloses() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // Set before setup so onCreate already sees the splash is not the task root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
