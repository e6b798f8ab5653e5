/*
 * Tests the update download flow. Build gathers the URL, thread count, target path and callbacks,
 * and start(app) records a service start that the test reads back and uses to create
 * UpdateService, so the download actually runs. The install-permission callback, which the asker
 * helper turns into a list entry, is the signal the test waits for before checking the file. Files
 * come either from TestEnv's stub server or from a local HttpServer that keeps each ranged answer
 * open after its last byte.
 */
package com.syrifen.liblibrary.update;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import stubserver.TestEnv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The update package downloads the APK in ranges on several threads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    /**
     * The rule provides a stub server whose files map is served under /files/.
     */
    @Rule
    public TestEnv env = new TestEnv();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsTheApkInPartsThenAsksForTheInstallPermission() throws Exception {
        // 200,003 bytes over 3 threads is 66,667.67 per thread, so the ranges cannot be equal and
        // the last one has to take the remainder; the fixed seed keeps the content repeatable.
        byte[] apk = new byte[200_003];
        new Random(7).nextBytes(apk);
        env.server.files.put("merchant.apk", apk);
        File out = new File(tmp.getRoot(), "update/merchant.apk");
        final List<Integer> progress = new ArrayList<>();
        final List<String> asked = new ArrayList<>();
        final List<Notification> shown = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // no notification icon is set
        new Build().setDownloadUrl(env.server.url() + "/files/merchant.apk")
                .setThreadNum(3)
                .setFilePath(out.getPath())
                .setProcessListener(ratio -> {
                    // Each progress report also captures notification 1234 as it stands at that
                    // moment, so the first one can be checked for a small icon.
                    progress.add(ratio);
                    shown.add(shadowOf(notifications).getNotification(1234));
                })
                .setUpdate8NoPermission(asker(asked))
                .start(app);
        // Starting the service is only recorded, so it is rebuilt from that intent and created
        // here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, started).create();
        TestEnv.waitFor(() -> !asked.isEmpty());

        // The downloaded parts must join into a byte-identical file, and the last progress report
        // must be 100.
        assertArrayEquals(apk, Files.readAllBytes(out.toPath()));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // the system posts no notification without a small icon
        assertNotNull(shown.get(0).getSmallIcon());
        service.destroy();
    }

    /**
     * Only noPermission counts; noPermission2 adds nothing.
     */
    private static Update8NoPermission asker(final List<String> asked) {
        return new Update8NoPermission() {
            @Override
            public void noPermission(UpdateToPermussionSetting setting) {
                asked.add("install permission");
            }

            @Override
            public void noPermission2() {
            }
        };
    }

    /** Lets the download threads run for a while, then hands their messages to the main thread. */
    private static void settle() throws InterruptedException {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theApkIsInstalledOnceWhileAPartIsStillEnding() throws Exception {
        final byte[] apk = new byte[200_003];
        new Random(8).nextBytes(apk);
        // each range's chunked answer ends 300 ms after its last byte
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // "bytes=133336-200002" loses its "bytes=" prefix and splits into 133336 and 200002;
            // the end is clamped to the array length.
            String[] part = range == null ? new String[]{"0", "" + (apk.length - 1)} : range.substring(6).split("-");
            byte[] body = Arrays.copyOfRange(apk, Integer.parseInt(part[0]), Math.min(apk.length, Integer.parseInt(part[1]) + 1));
            // For a ranged answer, length 0 means a chunked body; a whole-file answer sends its
            // exact length with status 200.
            ex.sendResponseHeaders(range == null ? 200 : 206, range == null ? body.length : 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
                out.flush();
                // Sleeping after the flush holds a ranged connection open for 300 ms after all its
                // bytes were sent.
                Thread.sleep(range == null ? 0 : 300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("jobwork.server", url);
        final List<String> asked = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();

        new Build().setDownloadUrl(url + "/merchant.apk").setThreadNum(3)
                .setFilePath(new File(tmp.getRoot(), "slow.apk").getPath())
                .setUpdate8NoPermission(asker(asked)).start(app);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create();
        TestEnv.waitFor(() -> !asked.isEmpty());
        settle();

        // Exactly one install request is allowed, even though the parts finished while their
        // connections were still open.
        assertEquals(1, asked.size());
        service.destroy();
        server.stop(0);
    }

    @Test
    public void aFailedDownloadStopsItsSpeedReportsAndARetryThatWorksIsNotRestartedOnReconnect() throws Exception {
        final List<String> asked = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Build build = new Build().setDownloadUrl(env.server.url() + "/files/late.apk")
                .setFilePath(new File(tmp.getRoot(), "late.apk").getPath())
                .setNeadSpeed(true).setUpdate8NoPermission(asker(asked));
        build.start(app);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create();
        // the file is not served yet
        TestEnv.waitFor(() -> "读取文件失败".equals(ShadowToast.getTextOfLatestToast()));
        // no speed report stays scheduled
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        env.server.files.put("late.apk", new byte[50_000]);
        // The same Build is started again once the file exists, this time 50,000 zero bytes.
        build.start(app);
        TestEnv.waitFor(() -> !asked.isEmpty());
        // A reconnect is sent straight to the service; the finished download must not restart, so
        // asked must stay at one entry.
        service.get().netWorkChange(true);
        settle();

        assertEquals(1, asked.size());
        service.destroy();
    }
}
