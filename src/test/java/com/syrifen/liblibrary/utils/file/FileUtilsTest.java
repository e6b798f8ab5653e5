/*
 * Covers FileUtils' direct helpers (text save and read, size formatting, name splitting) and its
 * threaded ones (copy with progress, folder delete, bitmap save). The threaded helpers' callbacks
 * are collected in lists that TestEnv.waitFor polls. Every file sits under a TemporaryFolder that
 * is new for each test.
 */
package com.syrifen.liblibrary.utils.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.syrifen.liblibrary.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import stubserver.TestEnv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** FileUtils (over FileStream): text, names and sizes, copies, bitmaps and deletes. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void setUp() {
        TestEnv.initLib();
        root = tmp.getRoot();
    }

    @Test
    public void savesAndReadsTextAndNamesFilesAndSizes() throws Exception {
        // The notes folder does not exist yet, so saving then reading back shows the save creates
        // it.
        String path = root + "/notes/a.txt";
        FileUtils.saveStringToFile("订单 42", path);
        // trim() allows for trailing whitespace in the text read back.
        assertEquals("订单 42", FileUtils.getStringToFile(path).trim());
        // 1536 is 1.5 × 1024, giving "1.5K", and it stays "1.5K" with a dot under a German locale,
        // which writes decimals with a comma.
        assertEquals("1.5K", FileUtils.renderFileSize(1536));
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals("1.5K", FileUtils.renderFileSize(1536));
        } finally {
            Locale.setDefault(before);
        }
        // a picture that is not there has no base64 text
        assertNull(Utils.imageToBase64(root + "/missing.png"));
        // Only the last dot splits, so "x.tar.gz" becomes "x.tar" and "gz".
        assertEquals("x.tar", FileUtils.getFileNameNoEx("x.tar.gz"));
        assertEquals("gz", FileUtils.getExtensionName("x.tar.gz"));
    }

    @Test
    public void copiesOnAThreadReportingToTheMainThreadThenDeletesAFolder() throws Exception {
        File from = new File(root, "src.bin");
        byte[] data = new byte[3000];
        new Random(1).nextBytes(data);
        Files.write(from.toPath(), data);
        File to = new File(root, "copy/dir/dest.bin");
        final List<String> events = new ArrayList<>();
        FileUtils.copyFileToThread(from, to, new FileStreamCallback() {
            @Override
            public void success(File file) {
                events.add((TestEnv.onMain() ? "done " : "off main ") + file.getName());
            }

            @Override
            public void currentLenth(long currentLenth, long allLenth) {
                events.add(currentLenth + "/" + allLenth);
            }
        });
        // 3000 bytes give progress 1024, 2048 and 3000, and then success, four events in all; the
        // "done " prefix shows success ran on the main thread.
        TestEnv.waitFor(() -> events.size() == 4);
        assertEquals("[1024/3000, 2048/3000, 3000/3000, done dest.bin]", events.toString());
        assertArrayEquals(data, Files.readAllBytes(to.toPath()));
        // For a folder the size is the sum of its contents, here the one 3000-byte copy.
        assertEquals(3000, FileUtils.getFileSize(new File(root, "copy")));

        // A second file puts two files under the folder; the wait needs two callbacks and the
        // folder gone.
        Files.write(new File(root, "copy/other.txt").toPath(), new byte[10]);
        final List<String> deleted = new ArrayList<>();
        FileUtils.deleteToThread(new File(root, "copy"), file -> deleted.add(file.getName()));
        TestEnv.waitFor(() -> deleted.size() == 2 && !new File(root, "copy").exists());
        assertFalse(to.exists());
        // A folder that no longer exists reports size 0.
        assertEquals(0, FileUtils.getFileSize(new File(root, "copy")));
    }

    @Test
    public void savesABitmapOffTheMainThread() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        String path = root + "/shots/a.png";
        final List<String> saved = new ArrayList<>();
        FileUtils.saveBitmapToFile(bitmap, path, Bitmap.CompressFormat.PNG, new FileSaveCallback() {
            @Override
            public void saveSuccess(String p) {
                saved.add(p);
            }

            @Override
            public void saveErre(FileCode fileCode) {
                saved.add("error " + fileCode);
            }
        });
        TestEnv.waitFor(() -> !saved.isEmpty());
        assertEquals(path, saved.get(0));
        assertTrue(new File(path).length() > 0);
        // Decoding the saved file back to its 8-pixel width shows a readable PNG was written.
        assertEquals(8, BitmapFactory.decodeFile(path).getWidth());
    }
}
