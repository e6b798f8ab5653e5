package com.lib.pay.um;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareAPI;

/**
 * Hands activity results to UMeng, which finishes a sign-in or share started from that activity.
 */
public class ShareLoginHelper {

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
