/*
 * Per-activity setup hook: init registers this object for the activity's lifecycle events, keeps
 * the activity only weakly and starts ImmersionBar with its defaults. Resume and pause are then
 * forwarded to MobclickHelper, and destroy tears the bar down, so init must run before those
 * callbacks arrive.
 */
package com.valnedor.jobwork.helper;

import android.app.Activity;

import com.syrifen.liblibrary.helper.lifecycle.LifecycleCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.ui.act.ActivityCommentInit;
import com.gyf.barlibrary.ImmersionBar;
import com.lib.pay.um.MobclickHelper;

import java.lang.ref.WeakReference;

public class ActivityInitHelper implements ActivityCommentInit, LifecycleCallback {


    /**
     * Weak so that this helper does not keep the activity reachable; get() may then return null,
     * which both lifecycle handlers check.
     */
    private WeakReference<Activity> activityWeakReference;
    private ImmersionBar immersionBar;

    @Override
    public void init(Activity activity) {
        new LifecycleHelper(activity).setCallback(this);
        activityWeakReference = new WeakReference<>(activity);
        immersionBar = ImmersionBar.with(activity);
        immersionBar.init();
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
        // A finishing activity is not reported as resumed.
        if (activity != null && !activity.isFinishing()) {
            MobclickHelper.onResume(activity);
        }
    }

    @Override
    public void onPause() {
        Activity activity = activityWeakReference.get();
        // Reported while finishing too: a resume was reported before, so the two stay paired.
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
