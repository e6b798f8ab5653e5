// Stand-in for UMeng analytics' MobclickAgent (not served): the real one counts page visits and
// reports them to UMeng's servers. Here it only logs, so the app's onResume / onPause calls run.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onResume(Context context) {
        Log.d("MobclickAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "onPause " + context.getClass().getSimpleName());
    }
}
