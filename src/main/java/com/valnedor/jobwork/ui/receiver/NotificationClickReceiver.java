/*
 * Handles taps on the message notification: when AppManager reports MainActivity as running,
 * MessageActivity is opened, otherwise LoginWxActivity, in both cases by building an activity
 * PendingIntent and sending it at once.
 */
package com.valnedor.jobwork.ui.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valnedor.jobwork.ui.activity.LoginWxActivity;
import com.valnedor.jobwork.ui.activity.MainActivity;
import com.valnedor.jobwork.ui.activity.MessageActivity;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.utils.LogUtils;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("NotificationClickReceiver ==> onReceive");
        PendingIntent pendingIntent;
        boolean containsActivity = AppManager.get().containsActivity(MainActivity.class);
        if (containsActivity) {
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 for this
            // target, so each tap sends a fresh intent.
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context.getApplicationContext(), MessageActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context.getApplicationContext(), LoginWxActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        }
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent is only logged, and the tap then opens nothing.
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-intent stack with MainActivity restarted as the root of a fresh task and
     * MessageActivity above it.
     */
    private Intent[] makeIntentStack(Context context) {
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));
        intents[1] = new Intent(context, MessageActivity.class);
        return intents;
    }
}
