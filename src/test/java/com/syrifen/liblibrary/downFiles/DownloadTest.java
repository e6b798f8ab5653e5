/*
 * Runs the downloaders, Dowload.start, Dowload.startRetrofitToAsnc and OkDownLoad, against the
 * stub server's /files/ and a raw socket server that drops mid-body, and checks the files left in
 * a TemporaryFolder. Dowload reports to a Recorder, which marks each event not delivered on the
 * main thread; OkDownLoad reports through its own callbacks on OkHttp's threads. Each test starts
 * a download, blocks in TestEnv.waitFor until the final callback sets a result, then compares
 * events, progress and the bytes on disk with what was served.
 */
package com.syrifen.liblibrary.downFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.TestEnv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Downloads from the stub server's /files/. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Gives each test env.server, whose files map is served under /files/.
     */
    @Rule
    public TestEnv env = new TestEnv();
    /**
     * A fresh directory per test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what DowloadCallbak hears: events (each marked if off the main thread), progress of file 1 and of index 0, result. */
    static class Recorder implements DowloadCallbak {
        /**
         * Events in call order, checked after waitFor has seen the final result.
         */
        final List<String> events = new ArrayList<>();
        /**
         * progress[0] holds the total size and progress[1] the current size from the last
         * onDowload for index 1.
         */
        final long[] progress = new long[2];
        /**
         * A copy-on-write list, which can be read while another thread appends to it.
         */
        final List<Long> sizes = new CopyOnWriteArrayList<>();
        /**
         * Null until onComplite; tests wait for it to become non-null.
         */
        List<String> files;

        private void add(String event) {
            // Appends " off main" when not on the main thread, so an expected list without that
            // suffix proves main-thread delivery.
            events.add(TestEnv.onMain() ? event : event + " off main");
        }

        @Override
        public void onStart() {
            add("start");
        }

        @Override
        public void onDowload(long totalSize, long currentSize, int index) {
            // In the multi-URL test indices run from 1, so index 1 is the first URL, a.bin.
            if (index == 1) {
                progress[0] = totalSize;
                progress[1] = currentSize;
            }
            // The single-file Retrofit download reports index 0, so sizes keeps its whole progress
            // sequence.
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
        // Random is seeded with the size, so the same size always serves the same bytes.
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        env.server.files.put(name, data);
        return data;
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(Paths.get(path));
    }

    /** A server whose connection drops (reset) after 1 000 of the 100 000 bytes it announced. */
    private static String droppingServer() throws Exception {
        // Port 0 picks any free port; a backlog of 1 on the loopback address serves the one
        // client.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // try-with-resources closes both sockets after serving a single connection.
            try (ServerSocket s = server; Socket c = s.accept()) {
                OutputStream out = c.getOutputStream();
                // Announces 100 000 bytes but sends only 1 000.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                out.write(new byte[1000]);
                out.flush();
                // Gives the client time to read the 1 000 bytes before the connection goes.
                Thread.sleep(300);
                // A linger of 0 makes the close that follows send a reset instead of a normal end
                // of stream.
                c.setSoLinger(true, 0);
            } catch (Exception ignored) {
            }
        }).start();
        // The caller appends a path; the server answers any request the same way.
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    @Test
    public void downloadsEachUrlInTurnWithProgressOnTheMainThread() throws Exception {
        byte[] a = serve("a.bin", 300_000);
        byte[] b = serve("b.apk", 5_000);
        String base = env.server.url() + "/files/";
        final Recorder recorder = new Recorder();
        // Three URLs, the middle one never served, so it answers 404.
        Dowload.start(Arrays.asList(base + "a.bin", base + "gone.bin", base + "b.apk"), tmp.getRoot() + "/dl", recorder);
        TestEnv.waitFor(() -> recorder.files != null);

        // Every URL gets an index event, the missing one included, numbered from 1; no " off main"
        // marks, so all came on the main thread.
        assertEquals("[start, index 1, index 2, index 3, done]", recorder.events.toString());
        // Index 1 ends with total and current both at a.bin's 300 000 bytes.
        assertEquals(300_000, recorder.progress[0]);
        assertEquals(300_000, recorder.progress[1]);
        // the missing file (404) is skipped
        assertEquals(Arrays.asList(tmp.getRoot() + "/dl/a.bin", tmp.getRoot() + "/dl/b.apk"), recorder.files);
        // The saved files hold exactly the served bytes, in the order of the URLs.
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

        // This path reports only done: no start or index events, and on the main thread.
        assertEquals("[done]", recorder.events.toString());
        // progress rises to the whole file
        assertTrue(recorder.sizes.get(0) < 20_000);
        // The last progress report equals the full 20 000 bytes.
        assertEquals(20_000L, (long) recorder.sizes.get(recorder.sizes.size() - 1));
        // The reported path is absolute.
        assertEquals(Arrays.asList(new File(out).getAbsolutePath()), recorder.files);
        assertArrayEquals(data, read(out));
    }

    @Test
    public void aFailedDownloadEndsWithNoFile() throws Exception {
        final Recorder cut = new Recorder();
        Dowload.start(Arrays.asList(droppingServer() + "/big.bin"), tmp.getRoot() + "/cut", cut);
        TestEnv.waitFor(() -> cut.files != null);
        // The reset connection yields an empty list, and the partial file is not left behind.
        assertEquals(Collections.emptyList(), cut.files);
        assertFalse(new File(tmp.getRoot(), "cut/big.bin").exists());

        final Recorder missing = new Recorder();
        Dowload.startRetrofitToAsnc(env.server.url() + "/files/gone.jpg", tmp.getRoot() + "/rf/gone.jpg", missing);
        TestEnv.waitFor(() -> missing.files != null);
        // A 404 on the Retrofit path also ends with an empty list.
        assertEquals(Collections.emptyList(), missing.files);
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
        // The second download starts only after the first has reported, so results has a fixed
        // order.
        new OkDownLoad().down(env.server.url() + "/files/c.bin", dest, callback);
        TestEnv.waitFor(() -> results.size() == 1);
        new OkDownLoad().down(env.server.url() + "/files/none.bin", tmp.getRoot() + "/ok/none.bin", callback);
        TestEnv.waitFor(() -> results.size() == 2);

        // Success reports the destination path; the missing file reports through downErre.
        assertEquals(Arrays.asList(dest, "error"), results);
        assertArrayEquals(data, read(dest));
        // Progress is a percentage and ends at 100.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        // The failed download leaves no file.
        assertFalse(new File(tmp.getRoot(), "ok/none.bin").exists());
    }

    @Test
    public void okDownLoadReplacesALongerOldFile() throws Exception {
        byte[] data = serve("e.bin", 30_000);
        final List<String> done = new CopyOnWriteArrayList<>();
        File one = tmp.newFile("one.bin");
        File two = tmp.newFile("two.bin");
        // Both targets hold 40 000 zero bytes, more than the 30 000 served.
        Files.write(one.toPath(), new byte[40_000]);
        Files.write(two.toPath(), new byte[40_000]);
        new OkDownLoad().down(env.server.url() + "/files/e.bin", one.getPath(), new OkDownLoad.OkDownCallback() {
            @Override
            public void downSuccess(String desFileUrl) {
                done.add(desFileUrl);
            }

            @Override
            public void downErre() {
            }

            @Override
            public void downProgress(int progress) {
            }
        });
        // down2 carries the tag "two" back into each callback.
        new OkDownLoad().down2(env.server.url() + "/files/e.bin", two.getPath(), "two", new OkDownLoad.OkDownCallback2() {
            @Override
            public void downSuccess(String desFileUrl, String tag) {
                done.add(desFileUrl);
            }

            @Override
            public void downErre(String tag) {
            }

            @Override
            public void downProgress(int progress, String tag) {
            }

            @Override
            public void downStart(String tag) {
            }
        });
        // Waits until both downloads have succeeded.
        TestEnv.waitFor(() -> done.size() == 2);

        // Whole-content equality shows each file was cut to 30 000 bytes, with no 10 000-byte tail
        // of old zeros left.
        assertArrayEquals(data, read(one.getPath()));
        assertArrayEquals(data, read(two.getPath()));
    }
}
