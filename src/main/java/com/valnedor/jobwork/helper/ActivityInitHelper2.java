/*
 * A variant of the per-activity setup that styles the status bar before applying it: white with
 * dark icons on API 23 and up, colorPrimary below that. It registers for lifecycle events last.
 * Resume and pause go to MobclickHelper through a weakly held activity, and destroy releases the
 * bar.
 */
package com.valnedor.jobwork.helper;

import android.app.Activity;
import android.os.Build;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.ui.act.ActivityCommentInit;
import com.gyf.barlibrary.ImmersionBar;
import com.lib.pay.um.MobclickHelper;

import java.lang.ref.WeakReference;

public class ActivityInitHelper2 implements ActivityCommentInit, LifecycleCallback {


    private WeakReference<Activity> activityWeakReference;
    private ImmersionBar immersionBar;


    @Override
    public void init(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        immersionBar = ImmersionBar.with(activity);
        // Android added dark status-bar icons in API 23 (M), and a white bar needs them to stay
        // readable; below that version the bar takes colorPrimary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            immersionBar.statusBarColor(R.color.lib_white);
        } else {
            immersionBar.statusBarColor(R.color.colorPrimary);
        }
        // Colour and font settings are chained before init(), which applies them to the window.
        immersionBar.autoDarkModeEnable(true).statusBarDarkFont(true);
        immersionBar.init();
        new LifecycleHelper(activity).setCallback(this);
    }


    @Override
    public void onViewInit(Activity activity) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        Activity activity = activityWeakReference.get();
        if (activity != null && !activity.isFinishing()) {
            MobclickHelper.onResume(activity);
        }
    }

    @Override
    public void onPause() {
        Activity activity = activityWeakReference.get();
        if (activity != null) {
            MobclickHelper.onPause(activity);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
}
