/*
 * Builds file paths under a "customer" folder at the root of external storage.
 */
package com.valnedor.jobwork.utils;

import android.os.Environment;

public class FilePathUtils {
    private final static String FILE_PARENT =
            Environment.getExternalStorageDirectory().getPath() + "/customer";

    public static String getAttesPath(String fileName) {
        return FILE_PARENT+"/"+fileName;
    }
}
