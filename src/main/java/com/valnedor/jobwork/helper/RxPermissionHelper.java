/*
 * Permission handling backed by RxPermissions. initPermision must run first and needs a
 * FragmentActivity. subscribe then requests the given permissions and reports one Boolean, true
 * only when all were granted. hasPermission checks the current state without asking.
 */
package com.valnedor.jobwork.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.syrifen.liblibrary.ui.permission.PermissionCallback;
import com.syrifen.liblibrary.ui.permission.PermissionsChecker;
import com.syrifen.liblibrary.ui.permission.PermissonView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class RxPermissionHelper implements PermissonView {

    private RxPermissions rxPermissions;

    @Override
    public void initPermision(Activity activity) {
        // Throws ClassCastException when the activity is not a FragmentActivity.
        rxPermissions = new RxPermissions((FragmentActivity) activity);
    }

    @Override
    public void subscribe(String[] s, final PermissionCallback callback) {
        rxPermissions.request(s).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // With a null callback the request is still shown; the result is simply dropped.
                if (callback != null) {
                    callback.callback(aBoolean);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public boolean hasPermission(String... permission) {
        // True when the checker finds none of the asked permissions missing.
        return PermissionsChecker.checkPermission(permission).isEmpty();
    }
}
