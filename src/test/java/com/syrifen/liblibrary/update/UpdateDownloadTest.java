package com.syrifen.liblibrary.update;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubserver.TestEnv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** L1 (multi-part): the update package downloads the APK in ranges on several threads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    @Rule
    public TestEnv env = new TestEnv();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsTheApkInPartsThenAsksForTheInstallPermission() throws Exception {
        byte[] apk = new byte[200_003];
        new Random(7).nextBytes(apk);
        env.server.files.put("merchant.apk", apk);
        File out = new File(tmp.getRoot(), "update/merchant.apk");
        final List<Integer> progress = new ArrayList<>();
        final List<String> asked = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();

        new Build().setDownloadUrl(env.server.url() + "/files/merchant.apk")
                .setThreadNum(3)
                .setFilePath(out.getPath())
                .setProcessListener(progress::add)
                .setUpdate8NoPermission(new Update8NoPermission() {
                    @Override
                    public void noPermission(UpdateToPermussionSetting setting) {
                        asked.add("install permission");
                    }

                    @Override
                    public void noPermission2() {
                    }
                })
                .start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, started).create();
        TestEnv.waitFor(() -> !asked.isEmpty());

        assertArrayEquals(apk, Files.readAllBytes(out.toPath()));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        service.destroy();
    }
}
