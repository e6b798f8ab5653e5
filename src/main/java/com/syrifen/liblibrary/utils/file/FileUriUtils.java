/*
 * Turns Files into Uris for other apps, and content Uris back into local paths. getFileIntent
 * builds a view intent whose data comes from getFileUri and whose type comes from getMimeType.
 * getFilePathFromURI returns a file Uri's path as it is; for other Uris it copies the content into
 * the cache directory under the display name.
 */
package com.syrifen.liblibrary.utils.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * File and Uri conversions. From Android 7 files are shared through the FileProvider with the
 * authority "<package>.fileprovider" (declared in the manifest).
 */
class FileUriUtils {

    /**
     * 打开或安装文件的 Intent
     */
    static Intent getFileIntent(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(getFileUri(file, intent, context), getMimeType(file));
        return intent;
    }

    /**
     * 根据系统版本返回文件的 Uri，7.0 以上给 intent 加上读取授权
     */
    static Uri getFileUri(File file, Intent intent, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (intent != null) {
                // The grant flags give the receiving app read and write access to the content Uri;
                // without them it cannot open a FileProvider Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Uri 对应的本地路径。content 的内容会复制到缓存目录，失败返回 null
     */
    static String getFilePathFromURI(Context context, Uri contentUri) {
        if (contentUri == null) return null;
        // A file Uri already names a local path, so no copy is made.
        if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        String name = null;
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(name)) {
            // When the provider gives no display name, the current time in milliseconds names the
            // copy.
            name = String.valueOf(System.currentTimeMillis());
        }
        // new File(name).getName() keeps only the last path segment, so a display name containing
        // slashes still lands directly in the cache directory.
        File out = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream is = context.getContentResolver().openInputStream(contentUri);
            if (is == null) return null;
            File file = FileUtils.inputStreamToFile(is, out.getAbsolutePath(), null);
            // A null from inputStreamToFile is passed on as null.
            return file == null ? null : file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getMimeType(File file) {
        // The extension is lowercased so that names such as A.PDF match the lookup. APK is mapped
        // by hand so the package installer handles it.
        String extension = FileUtils.getExtensionName(file.getName()).toLowerCase();
        if ("apk".equals(extension)) {
            return "application/vnd.android.package-archive";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
