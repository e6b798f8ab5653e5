/*
 * Tests the app update flow MainActivity starts: the version check against env.server, the dialog
 * for an optional ("2") or forced ("3") update, and the APK download run by UpdateService. start
 * signs in and sets the status code before the activity is built, since the check runs during
 * startup. next waits for a newer dialog, and updateService scans the service starts for the
 * update one. The failing-check test swaps RxJava's global error handler and restores it in
 * finally.
 */
package com.valnedor.jobwork.ui.activity;

import android.app.Dialog;
import android.content.Intent;

import com.syrifen.liblibrary.ui.dialog.ProgressDialog;
import com.syrifen.liblibrary.update.UpdateService;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.dialog.EnsureDialog;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.valnedor.jobwork.utils.FilePathUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import stubserver.StubServer;
import stubserver.TestEnv;

import static com.valnedor.jobwork.ui.activity.MainRun.click;
import static com.valnedor.jobwork.ui.activity.MainRun.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestEnv.waitFor;

/** App update: the version check MainActivity makes, the optional or forced dialog, the APK download. */
@RunWith(RobolectricTestRunner.class)
public class MainUpdateTest {
    @Rule
    public TestEnv env = new TestEnv();

    @After
    public void close() {
        MainRun.close();
    }

    /**
     * The status code has to be set before MainRun.start, because the version check runs while the
     * activity is set up.
     */
    private MainActivity start(String statusCode) {
        env.signIn("13800000071");
        env.server.version.statusCode = statusCode;
        return MainRun.start(false, 22.5460, 114.0600).get();
    }

    /** The next dialog shown after the given one. */
    private static Dialog next(Dialog after) {
        // Polls until the latest dialog differs from `after` and is showing; passing null accepts
        // the first dialog shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != after && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * getNextStartedService removes each intent it returns, so this consumes every queued start up
     * to and including the first UpdateService one; null means none was queued.
     */
    private static Intent updateService() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(UpdateService.class.getName())) return started;
        }
        return null;
    }

    @Test
    public void forcedUpdateDownloadsTheApkShowingItsProgress() throws Exception {
        MainActivity a = start("3");
        Dialog dialog = next(null);
        assertEquals("更新", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("修复已知问题", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        // Confirming a forced update must show a ProgressDialog at once.
        click(dialog.findViewById(R.id.tv_ensure));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // The service is built by hand from the intent the activity started; creating it runs the
        // download.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, updateService()).create();
        // When the download ends the progress dialog closes and an install dialog follows.
        Dialog install = next(progress);
        assertFalse(progress.isShowing());
        // The saved file must match, byte for byte, the APK the server serves.
        assertArrayEquals(env.server.files.get("jobwork.apk"), Files.readAllBytes(new File(FilePathUtils.getAttesPath("apk_update.apk")).toPath()));
        // Without the install permission the dialog asks whether to open the permission settings.
        assertEquals("无安装权限，是否开启权限设置？", text(install.getWindow().getDecorView(), R.id.tv_content));
        // Destroys the service built above once the checks are done.
        service.destroy();
    }

    @Test
    public void optionalUpdateDownloadsOnlyOnUpdateWithoutProgress() {
        MainActivity a = start("2");
        Dialog dialog = next(null);
        // Cancelling an optional update closes the dialog and queues no UpdateService start.
        click(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        assertNull(updateService());

        MainViewModel.bind(a, MainViewModel.class).appVersion(); // as the next start checks again
        // Calling appVersion again must bring up a new dialog rather than reuse the closed one.
        Dialog again = next(dialog);
        click(again.findViewById(R.id.tv_ensure));
        assertNotNull(updateService());
        // An optional update shows no progress dialog, so the latest dialog is still an
        // EnsureDialog and the activity keeps running.
        assertTrue(ShadowDialog.getLatestDialog() instanceof EnsureDialog);
        assertFalse(a.isFinishing());
    }

    @Test
    public void cancellingAForcedUpdateClosesTheApp() {
        MainActivity a = start("3");
        Dialog dialog = next(null);
        click(dialog.findViewById(R.id.tv_cancel));
        // For a forced update, cancel leaves the dialog up and finishes the activity.
        assertTrue(dialog.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedVersionCheckShowsNoDialog() {
        // The version endpoint answers 500 for this test only.
        env.server.api("sys/appVersion", request -> StubServer.fail(500, "系统繁忙"));
        List<Throwable> crashes = new ArrayList<>(); // what would end the app on a phone
        // Errors RxJava would pass to its global handler are collected instead; reset in finally
        // restores the default so later tests are unaffected.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            MainActivity a = start("2");
            // The wait relies on appVersionData receiving a value after the failed call, which
            // marks the check as finished.
            waitFor(() -> MainViewModel.bind(a, MainViewModel.class).appVersionData.getValue() != null);
            // Comparing the list's string to "[]" prints any collected error in the failure
            // message.
            assertEquals("[]", crashes.toString());
            assertFalse(ShadowDialog.getLatestDialog() instanceof EnsureDialog);
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
