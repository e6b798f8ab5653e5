/*
 * Contract for permission handling bound to an Activity: call initPermision first, then subscribe
 * to request, and forward the Activity's permission result callback.
 */
package com.syrifen.liblibrary.ui.permission;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface PermissonView {
    void subscribe(String[] permission, PermissionCallback callback);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    boolean hasPermission(String... permission);

    void initPermision(Activity activity);
}
