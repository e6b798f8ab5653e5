/*
 * Groups Android permission names for location, storage and camera requests, each call returning a
 * new array, and checks the two storage permissions.
 */
package com.syrifen.liblibrary.ui.permission;

import android.Manifest;

/**
 * 常用权限组
 */
public class PermissionUtils {

    public static String[] getLocationPermissionConfig() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static String[] getFilePermissionConfig() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getCameraPermissionConfig() {
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * 是否已有读写文件权限
     */
    public static boolean hasFilePermission() {
        // File permission counts as held when the list checkPermission returns for the two storage
        // permissions is empty.
        return PermissionsChecker.checkPermission(getFilePermissionConfig()).isEmpty();
    }
}
