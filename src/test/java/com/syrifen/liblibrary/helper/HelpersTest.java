/*
 * Exercises several static library helpers under Robolectric against an Activity rebuilt before
 * each test: mapping the locale to a language, copying to the clipboard, vibration length,
 * forwarding crashes to a callback, soft-input filters and keyboard visibility, and the network
 * broadcast path into listeners and the no-network toast. Shadows of the system services let
 * assertions read back what each helper did. The tests that change process-wide state (default
 * locale, crash callback, network listener) restore it in the test itself, so later tests start
 * clean.
 */
package com.syrifen.liblibrary.helper;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.helper.language.Language;
import com.syrifen.liblibrary.helper.language.LanguageHelper;
import com.syrifen.liblibrary.helper.soft.SoftInputHelper;
import com.syrifen.liblibrary.internet.NetWorkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language, clipboard, vibration, soft input, crash forwarding and network state. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestEnv.initLib();
        // setup() drives the activity through create, start and resume, and its system services
        // are where the assertions look for the helpers' effects.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void languageFollowsTheDeviceLocale() {
        // The default locale is JVM-wide, so it is saved here and restored in finally; without
        // that, a failed assertion would leave later tests running under a French locale.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            assertEquals(Language.CHINESE, LanguageHelper.getCurrentLanguage());
            Locale.setDefault(Locale.TAIWAN);
            assertEquals(Language.CHINESE_TW, LanguageHelper.getCurrentLanguage());
            // A locale with no Chinese variant falls back to ENGLISH.
            Locale.setDefault(Locale.FRANCE);
            assertEquals(Language.ENGLISH, LanguageHelper.getCurrentLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void copiesVibratesAndForwardsCrashes() {
        CoppyHelper.copyTxt("JW-2024-0042");
        // copyTxt takes no context, so the clipboard is read through the activity's service,
        // comparing the text of the first clip item.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JW-2024-0042", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        VibratorHelper.vibrator(activity);
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertEquals(120, vibrator.getMilliseconds());

        final List<Exception> crashes = new ArrayList<>();
        IllegalStateException boom = new IllegalStateException("boom");
        // This crash happens before any callback is set and must not be recorded, so only the
        // second call below lands in the list, giving a size of 1 and the very same exception
        // instance.
        LibCrashHelper.crash(boom);
        LibCrashHelper.setCrashCallback(crashes::add);
        LibCrashHelper.crash(boom);
        // Clearing the callback keeps this list-adding lambda from catching crashes in later
        // tests.
        LibCrashHelper.setCrashCallback(null);
        assertEquals(1, crashes.size());
        assertSame(boom, crashes.get(0));
    }

    @Test
    public void softInputFiltersAndKeyboard() {
        EditText phone = new EditText(activity);
        activity.setContentView(phone);
        // Each append is filtered on its own: "1" is kept, "a" is rejected by the digits-only
        // filter, " " by the no-space filter, "2", "3" and "4" are kept, and "5" is rejected by
        // the length cap of 4, leaving "1234".
        SoftInputHelper.with(phone).setOnlyNumber().setEnjoinSpace().setMaxLenth(4).build();
        for (String typed : new String[]{"1", "a", " ", "2", "3", "4", "5"}) {
            phone.getText().append(typed);
        }
        assertEquals("1234", phone.getText().toString());

        SoftInputHelper.showSoft(phone);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keyboard visibility is read from the shadow InputMethodManager's flag, once after
        // showSoft and once after hindSoft.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        SoftInputHelper.hindSoft(phone);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void networkChangesReachTheListeners() {
        final List<Boolean> changes = new ArrayList<>();
        // The listener list lives in NetWorkUtils and outlives this test, so the callback is
        // removed in finally even if an assertion fails.
        NetWorkUtils.NetWorkCallback callback = changes::add;
        NetWorkUtils.addNetWorkCallback(callback);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is only queued; idling the main looper runs the receiver before
            // anything is asserted.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(NetWorkUtils.isIsWifi());

            // With no active network the listener gets false, noNetworkToast returns false, and it
            // shows the lib_not_internet text as a toast.
            shadowOf(cm).setActiveNetworkInfo(null);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[true, false]", changes.toString());
            assertFalse(NetWorkUtils.noNetworkToast());
            assertEquals(activity.getString(R.string.lib_not_internet), ShadowToast.getTextOfLatestToast());

            // a wired connection counts as internet too
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[true, false, true]", changes.toString());
            // Once connected, noNetworkToast returns true.
            assertTrue(NetWorkUtils.noNetworkToast());
        } finally {
            NetWorkUtils.removeNetWorkCallback(callback);
        }
    }
}
