/*
 * Requests Android runtime permissions for an Activity and reports the result through a
 * PermissionCallback. initPermision must be called first with the Activity. subscribe checks which
 * permissions are missing and answers true at once if none are; otherwise it stores the callback
 * under a random unused request code and asks the system. The Activity must forward its
 * onRequestPermissionsResult here, where the stored callback is removed and called with the
 * current grant state.
 */
package com.syrifen.liblibrary.ui.permission;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.syrifen.liblibrary.utils.GsonUtils;
import com.syrifen.liblibrary.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LibPermissionView implements PermissonView {
    /**
     * Weak, so a retained instance does not keep a destroyed Activity alive; chack returns null
     * once it is gone or finishing.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Pending requests keyed by the request code as a string; each entry is removed when its
     * result arrives.
     */
    private Map<String, PermissionInfo> permissionInfoMap = new HashMap<>();
    private Random random = new Random();

    @Override
    public void initPermision(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void subscribe(String[] permission, PermissionCallback callback) {
        Activity activity = chack();
        if (activity == null) {
            return;
        }
        List<String> fail = PermissionsChecker.checkPermission(permission);
        LogUtils.d("LibPermissionView : subscribe =>" + GsonUtils.toJson(fail));
        if (fail.isEmpty()) {
            LogUtils.d("LibPermissionView : subscribe => has all permission ");
            if (callback != null) {
                callback.callback(true);
            }
            return;
        }
        PermissionInfo permissionInfo = new PermissionInfo();
        permissionInfo.callback = callback;
        // Codes range from 0 to 19 and are redrawn until none is pending, so concurrent requests
        // get distinct codes; only the missing permissions are requested.
        int code = random.nextInt(20);
        while (permissionInfoMap.containsKey(String.valueOf(code))) {
            code = random.nextInt(20);
        }
        permissionInfoMap.put(String.valueOf(code), permissionInfo);
        String[] per = new String[fail.size()];
        fail.toArray(per);
        ActivityCompat.requestPermissions(activity, per, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!permissionInfoMap.containsKey(String.valueOf(requestCode))) {
            return;
        }
        Activity activity = chack();
        // The entry is removed even when the Activity is gone, in which case the callback is never
        // called.
        PermissionInfo permissionInfo = permissionInfoMap.remove(String.valueOf(requestCode));
        if (activity != null && permissionInfo != null && permissionInfo.callback != null) {
            PermissionCallback callback = permissionInfo.callback;
            // The grant is re-checked against the current permission state; grantResults is not
            // read. An interrupted request comes back with no permissions and grants nothing.
            List<String> fail = PermissionsChecker.checkPermission(permissions);
            if (permissions.length > 0 && fail.isEmpty()) {
                callback.callback(true);
            } else {
                callback.callback(false);
            }
            return;
        }
    }

    @Override
    public boolean hasPermission(String... permission) {
        List<String> fail = PermissionsChecker.checkPermission(permission);
        return fail.isEmpty();
    }

    private Activity chack() {
        if (activityWeakReference == null) {
            return null;
        }
        Activity activity = this.activityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }
}
