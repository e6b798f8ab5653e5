/*
 * Reports which of the given permissions the app lacks, checked against the library context from
 * LibUtils. Both overloads return a new list of denied names in input order. The list is empty
 * when all are granted or the input is empty, and a null array or list throws.
 */
package com.syrifen.liblibrary.ui.permission;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.syrifen.liblibrary.utils.LibUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionsChecker {

    // 判断权限集合
    public static List<String> checkPermission(String... permissions) {
        // Duplicates in the input are kept, so a denied name passed twice appears twice.
        List<String> deny = new ArrayList<>();
        for (String permission : permissions) {
            if (lacksPermission(permission)) {// 判断是否缺少权限
                deny.add(permission);
            }
        }
        return deny;
    }

    /**
     * 判断权限集合
     */
    public static List<String> checkPermission(List<String> permissions) {
        List<String> deny = new ArrayList<>();
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                deny.add(permission);
            }
        }
        return deny;
    }

    /**
     * 判断是否缺少权限
     */
    private static boolean lacksPermission(String permission) {
        // Any result other than PERMISSION_DENIED counts as granted.
        return ContextCompat.checkSelfPermission(LibUtils.getContext(), permission) == PackageManager.PERMISSION_DENIED;
    }

}
