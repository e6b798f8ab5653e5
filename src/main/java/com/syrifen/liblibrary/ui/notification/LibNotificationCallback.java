/*
 * Lets a caller supply custom notification content and adjust the builder after the defaults are
 * applied.
 */
package com.syrifen.liblibrary.ui.notification;

import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public interface LibNotificationCallback {
    RemoteViews getNotifiView();

    void changeBuild(NotificationCompat.Builder mBuilder);
}
