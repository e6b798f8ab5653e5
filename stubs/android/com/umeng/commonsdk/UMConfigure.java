// Stand-in for UMeng's UMConfigure (not served): the real one starts the UMeng SDK (analytics, share)
// with the app's key and channel and talks to UMeng's servers. Here it only logs, so the
// Application's start-up call runs.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init channel " + channel);
    }
}
