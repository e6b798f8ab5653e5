package com.lib.pay.um;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Page statistics for UMeng analytics, called from each activity's onResume / onPause.
 */
public class MobclickHelper {

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
