/*
 * Reads and writes whole files as UTF-8 text and saves bitmaps, each method closing its stream in
 * every path through the close helper. Read methods buffer the whole content through readString,
 * and write methods create parent directories first through FileUtils. Errors are printed, not
 * thrown, so callers learn of failure only from a null string, a false result or the callback.
 * saveStringToFile reports nothing.
 */
package com.syrifen.liblibrary.utils.file;

import android.graphics.Bitmap;

import com.syrifen.liblibrary.utils.LibUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写，内容按 UTF-8 处理
 */
class FileStream {

    /**
     * 保存字符串到文件，覆盖原有内容
     */
    static void saveStringToFile(String string, File file) {
        FileUtils.createParentFile(file.getAbsolutePath());
        OutputStream os = null;
        try {
            // FileOutputStream truncates an existing file, which is why old content is replaced.
            os = new FileOutputStream(file);
            os.write(string.getBytes("UTF-8"));
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(os);
        }
    }

    /**
     * 读取文件内容，读取失败返回 null
     */
    static String getStringToFile(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return readString(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * 读取 assets 中的文件内容，读取失败返回 null
     */
    static String getStringToAssets(String fileName) {
        InputStream is = null;
        try {
            is = LibUtils.getContext().getAssets().open(fileName);
            return readString(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * 保存图片到文件，fileName 为完整路径
     */
    static boolean saveBitmapToFile(Bitmap bitmap, String fileName, Bitmap.CompressFormat compressFormat, FileSaveCallback callback) {
        // A null or recycled bitmap cannot be compressed, so EMPTY is reported before any file is
        // created.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) callback.saveErre(FileCode.EMPTY);
            return false;
        }
        FileUtils.createParentFile(fileName);
        OutputStream os = null;
        try {
            os = new FileOutputStream(fileName);
            // Quality 100 is the maximum, and PNG ignores it. A false return from compress becomes
            // an IOException so that it shares the failure path.
            if (!bitmap.compress(compressFormat, 100, os)) {
                throw new IOException("compress failed");
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The stream is closed before delete so the partial file can be removed, leaving no
            // truncated image at the path.
            close(os);
            new File(fileName).delete();
            if (callback != null) callback.saveErre(FileCode.WRITE_ERRE);
            return false;
        }
        // Success is reported only after close, so the callback receives a fully written file.
        close(os);
        if (callback != null) callback.saveSuccess(fileName);
        return true;
    }

    private static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Reads in 1 KB chunks until end of stream. Decoding happens once at the end, so
        // multi-byte UTF-8 characters split across chunks stay intact.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toString("UTF-8");
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
