package com.syrifen.liblibrary.downFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.TestEnv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** L1: downloads from the stub server's /files/. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TestEnv env = new TestEnv();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what DowloadCallbak hears: events (each marked if off the main thread), progress of file 1 and of index 0, result. */
    static class Recorder implements DowloadCallbak {
        final List<String> events = new ArrayList<>();
        final long[] progress = new long[2];
        final List<Long> sizes = new CopyOnWriteArrayList<>();
        List<String> files;

        private void add(String event) {
            events.add(TestEnv.onMain() ? event : event + " off main");
        }

        @Override
        public void onStart() {
            add("start");
        }

        @Override
        public void onDowload(long totalSize, long currentSize, int index) {
            if (index == 1) {
                progress[0] = totalSize;
                progress[1] = currentSize;
            }
            if (index == 0) sizes.add(currentSize);
        }

        @Override
        public void onIndexChange(int index) {
            add("index " + index);
        }

        @Override
        public void onComplite(List<String> files) {
            add("done");
            this.files = files;
        }
    }

    private byte[] serve(String name, int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        env.server.files.put(name, data);
        return data;
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(Paths.get(path));
    }

    @Test
    public void downloadsEachUrlInTurnWithProgressOnTheMainThread() throws Exception {
        byte[] a = serve("a.bin", 300_000);
        byte[] b = serve("b.apk", 5_000);
        String base = env.server.url() + "/files/";
        final Recorder recorder = new Recorder();
        Dowload.start(Arrays.asList(base + "a.bin", base + "gone.bin", base + "b.apk"), tmp.getRoot() + "/dl", recorder);
        TestEnv.waitFor(() -> recorder.files != null);

        assertEquals("[start, index 1, index 2, index 3, done]", recorder.events.toString());
        assertEquals(300_000, recorder.progress[0]);
        assertEquals(300_000, recorder.progress[1]);
        // the missing file (404) is skipped
        assertEquals(Arrays.asList(tmp.getRoot() + "/dl/a.bin", tmp.getRoot() + "/dl/b.apk"), recorder.files);
        assertArrayEquals(a, read(recorder.files.get(0)));
        assertArrayEquals(b, read(recorder.files.get(1)));
    }

    @Test
    public void retrofitDownloadGoesThroughTheUrlSetting() throws Exception {
        byte[] data = serve("d.jpg", 20_000);
        String out = tmp.getRoot() + "/rf/d.jpg";
        final Recorder recorder = new Recorder();
        // the app's own host: the URL setting sends it to the stub server
        Dowload.startRetrofitToAsnc("https://img.jobwork.example/files/d.jpg", out, recorder);
        TestEnv.waitFor(() -> recorder.files != null);

        assertEquals("[done]", recorder.events.toString());
        // progress rises to the whole file
        assertTrue(recorder.sizes.get(0) < 20_000);
        assertEquals(20_000L, (long) recorder.sizes.get(recorder.sizes.size() - 1));
        assertEquals(Arrays.asList(new File(out).getAbsolutePath()), recorder.files);
        assertArrayEquals(data, read(out));
    }

    @Test
    public void okDownLoadReportsPercentThenSuccessOrError() throws Exception {
        byte[] data = serve("c.bin", 50_000);
        // OkDownLoad calls back on OkHttp's threads
        final List<String> results = new CopyOnWriteArrayList<>();
        final List<Integer> percents = new ArrayList<>();
        OkDownLoad.OkDownCallback callback = new OkDownLoad.OkDownCallback() {
            @Override
            public void downSuccess(String desFileUrl) {
                results.add(desFileUrl);
            }

            @Override
            public void downErre() {
                results.add("error");
            }

            @Override
            public void downProgress(int progress) {
                percents.add(progress);
            }
        };
        String dest = tmp.getRoot() + "/ok/c.bin";
        new OkDownLoad().down(env.server.url() + "/files/c.bin", dest, callback);
        TestEnv.waitFor(() -> results.size() == 1);
        new OkDownLoad().down(env.server.url() + "/files/none.bin", tmp.getRoot() + "/ok/none.bin", callback);
        TestEnv.waitFor(() -> results.size() == 2);

        assertEquals(Arrays.asList(dest, "error"), results);
        assertArrayEquals(data, read(dest));
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertFalse(new File(tmp.getRoot(), "ok/none.bin").exists());
    }
}
