/*
 * Builds and posts local notifications for one channel id, lazily creating a single
 * NotificationCompat.Builder on first use. getBuilder sets up the system manager, registers the
 * channel on Android 8.0 and later through NotifyCompat8, applies default settings, and then lets
 * an optional LibNotificationCallback supply custom RemoteViews and adjust the builder.
 * showNotication and cancel both do nothing when the user has disabled notifications for the app.
 * The builder is cached, so later shows reuse the settings and timestamp fixed when it was
 * created.
 */
package com.syrifen.liblibrary.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.LibUtils;

public class LibNotification {
    private String channel;
    private NotificationManagerCompat manager;
    /**
     * Platform manager, set only once getBuilder has run; showNotication posts through it, while
     * cancel uses the compat manager.
     */
    private NotificationManager mManager;
    private NotificationCompat.Builder mBuilder;
    private LibNotificationCallback libNotificationCallback;

    public LibNotification(String channel) {
        this(channel, null);
    }

    public LibNotification(String channel, LibNotificationCallback libNotificationCallback) {
        this.channel = channel;
        this.libNotificationCallback = libNotificationCallback;
        manager = NotificationManagerCompat.from(LibUtils.getContext());
    }

    private void initNotifyManager(Context mContext) {
        // Switching to the application context keeps the cached builder from referencing the
        // caller's Activity.
        mContext = mContext.getApplicationContext();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The package name is the initial channel id; on Android 8.0 and later NotifyCompat8
        // replaces it with the configured channel.
        mBuilder = new NotificationCompat.Builder(mContext, mContext.getPackageName());
        NotifyCompat8.setONotifyChannel(mManager, mBuilder, channel, mContext.getString(R.string.app_name));
    }

    public NotificationCompat.Builder getBuilder() {
        if (null == mBuilder) {
            initNotifyManager(LibUtils.getContext());
            setDefultBuild();
            if (libNotificationCallback != null) {
                RemoteViews remoteViews = libNotificationCallback.getNotifiView();
                if (null != remoteViews) {
                    mBuilder.setContent(remoteViews); // 设置自定义的Notification内容视图
                }
                setDefultBuild();
                // changeBuild runs last, so anything the callback sets overrides the defaults; it
                // runs only once, when the builder is first created.
                libNotificationCallback.changeBuild(mBuilder);
            } else {
                setDefultBuild();
            }
        }
        return mBuilder;
    }

    /**
     * Returns without posting when notifications are turned off; posting again with an id that is
     * already shown replaces that notification.
     */
    public void showNotication(int id) {
        if (!checkNotifySetting()) {
            return;
        }
        if (null == mBuilder) {
            getBuilder();
        }
        mManager.notify(id, mBuilder.build());
    }

    void cancel(int id) {
        if (!checkNotifySetting()) {
            return;
        }
        manager.cancel(id);
    }

    private void setDefultBuild() {
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(false);
        mBuilder.setOnlyAlertOnce(false);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
        mBuilder.setVibrate(new long[]{80});
    }

    private boolean checkNotifySetting() {
        return manager.areNotificationsEnabled();
    }

    private static class NotifyCompat8 {
        static void setONotifyChannel(NotificationManager notificationManager, NotificationCompat.Builder builder, String channeId, String channelName) {
            if (TextUtils.isEmpty(channeId) || TextUtils.isEmpty(channelName)) {
                Log.i("JuanTop", "安卓8.0的通知兼容库中 channeId 与 channelName 不能为empty");
            }
            // Channels exist only from Android 8.0; below that nothing is created and the builder
            // keeps its original channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channeId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.canBypassDnd();//可否绕过，请勿打扰模式
                channel.canShowBadge();//桌面launcher消息角标
                channel.enableLights(true);//是否允许有灯光
                channel.enableVibration(false);
                channel.setBypassDnd(true);//可否绕过，请勿打扰模式
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);// 锁屏不显示通知
                channel.setLightColor(Color.RED);//指定闪关灯颜色
                channel.getAudioAttributes();//获取系统通知响铃声音配置
                channel.setVibrationPattern(new long[]{80});// 手机震动模式
                channel.shouldShowLights();// 是否允许闪烁灯光由 enableLights(true) 和硬件决定
                if (null != notificationManager)
                    notificationManager.createNotificationChannel(channel);
                if (null != builder)
                    builder.setChannelId(channeId);
            }
        }
    }


}
