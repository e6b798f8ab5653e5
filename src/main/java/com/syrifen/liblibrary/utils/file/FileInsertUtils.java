/*
 * Registers video files with the Android MediaStore and removes their rows by path, so gallery
 * apps can list or drop them; fileIsExist guards insertion against empty or missing paths.
 */
package com.syrifen.liblibrary.utils.file;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * 媒体库登记与文件检查
 */
class FileInsertUtils {

    static boolean fileIsExist(String path) {
        // A null or empty path returns false before any File is built.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 把视频登记到系统媒体库，让外界看到
     *
     * @param size     字节
     * @param duration 毫秒
     */
    static void insertVideoToMediaStore(Context context, String path, long size, int width, int height, long duration) {
        // A missing file is skipped silently, and no row is inserted.
        if (!fileIsExist(path)) return;
        File file = new File(path);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // The title is the file name without its extension; the display name keeps the full name.
        values.put(MediaStore.Video.Media.TITLE, FileUtils.getFileNameNoEx(file.getName()));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration);
        // MediaStore date columns are in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, now / 1000);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 从系统媒体库删除该路径的视频记录
     */
    static void deleteVideoToMediaStore(Context context, String path) {
        // Deletes the rows whose DATA column equals the path exactly; the file on disk is left
        // alone.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{path});
    }
}
