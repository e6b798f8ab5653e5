/*
 * Shows and updates one ongoing progress notification for the update download. A single lazily
 * created instance holds the system NotificationManager and one reused builder, both set up from
 * the application context. On Android O and later the builder is tied to a channel whose id is the
 * package name. A call with isStart true configures and posts the notification at 0%, later calls
 * only move the bar, and a call at 100 or more removes it.
 */
package com.syrifen.liblibrary.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.Utils;

/**
 * 更新通知提示消息
 */
class NotifyManager {

    private NotificationManager mManager;
    /**
     * Fixed id used by every notify and cancel, so each post replaces the same notification
     * instead of adding another.
     */
    private static final int UPGRADE_NOTIFY_ID = 1234;
    private static NotifyManager sManager;
    private NotificationCompat.Builder mBuilder;

    private NotifyManager(Context context) {
        initNotifyManager(context);
    }


    /**
     * Double-checked lazy singleton; only the first caller's context is used to build it.
     */
    static NotifyManager getManager(Context context) {
        if (sManager == null) {
            synchronized (NotifyManager.class) {
                if (sManager == null) {
                    sManager = new NotifyManager(context);
                }
            }
        }
        return sManager;
    }

    private void initNotifyManager(Context context) {
        // Switching to the application context keeps the long-lived singleton from holding the
        // calling service or activity.
        context = context.getApplicationContext();
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder's channel id is the package name, the same id the channel below is created
        // with.
        mBuilder = new NotificationCompat.Builder(context, context.getPackageName());
        //兼容8.0通知
        NotifyCompat8.setONotifyChannel(mManager, mBuilder, context.getPackageName(), context.getString(R.string.app_name));
    }

    /**
     * 显示通知
     */
    void showUpgradeNotify(final Context context, int progress, boolean isStart, int notifyIcon) {
        // Start path: fills in every field once and posts the bar at 0; later progress calls reuse
        // these settings.
        if (isStart) {
            if (mBuilder == null) {
                initNotifyManager(context);
            }
            mBuilder.setContentTitle(Utils.getAppName(context));
            mBuilder.setTicker(Utils.getAppName(context) + context.getString(R.string.update_loading));
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            mBuilder.setAutoCancel(false);
            mBuilder.setOngoing(true);
            // Progress updates re-post the same id many times; this limits sound and lights to the
            // first post.
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            if (notifyIcon != 0) {
                mBuilder.setSmallIcon(notifyIcon);
            } else {
                // The system posts no notification without a small icon: the app's icon stands in.
                mBuilder.setSmallIcon(context.getApplicationInfo().icon);
            }
            //不震动
            mBuilder.setVibrate(new long[]{0L});
            mBuilder.setProgress(100, 0, false);
            mBuilder.setContentText(context.getString(R.string.downloading));
            mManager.notify(UPGRADE_NOTIFY_ID, mBuilder.build());
        } else {
            if (mBuilder != null) {
                // Example: 100 sets the finished text and a full bar, but cancel removes the
                // notification at once; 42 re-posts with the bar at 42 of 100.
                if (progress >= 100) {
                    mBuilder.setContentText(context.getString(R.string.down_finish));
                    mBuilder.setProgress(100, 100, false);
                    cancel();
                } else {
                    mBuilder.setProgress(100, progress, false);
                    mManager.notify(UPGRADE_NOTIFY_ID, mBuilder.build());
                }
            }
        }

    }

    /**
     * 取消通知
     */
    void cancel() {
        mManager.cancel(UPGRADE_NOTIFY_ID);
    }

    private static class NotifyCompat8 {
        static void setONotifyChannel(NotificationManager manager, NotificationCompat.Builder builder, String channeId, String channelName) {
            // Empty values are only logged; the channel is still created with them.
            if (TextUtils.isEmpty(channeId) || TextUtils.isEmpty(channelName)) {
                Log.i("UpdateNotify", "安卓8.0的通知兼容库中 channeId 与 channelName 不能为empty");
            }
            // Channels exist only from Android O on; earlier versions use the builder without one.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Default importance, vibration off, lights on, set to bypass Do Not Disturb and
                // hidden on the lock screen.
                NotificationChannel channel = new NotificationChannel(channeId, channelName, importance);
                channel.canBypassDnd();//可否绕过，请勿打扰模式
                channel.canShowBadge();//桌面launcher消息角标
                channel.enableLights(true);//是否允许有灯光
                channel.enableVibration(false);//是否允许震动
                channel.setBypassDnd(true);//设置可绕过  请勿打扰模式
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.setLightColor(Color.RED);//设置闪关灯的灯光颜色
                channel.getAudioAttributes();//获取系统通知响铃声音配置
                channel.setVibrationPattern(new long[]{0});//设置震动频率
                channel.shouldShowLights();//是否会有灯光
                // A null manager or builder skips that step instead of failing.
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
                if (builder != null) {
                    builder.setChannelId(channeId);
                }
            }
        }
    }
}
