/*
 * Provides Android 8.0 helpers for starting a foreground service and for building notifications on
 * a quiet, minimum-importance channel. The channel's id and its visible name are both
 * Notification.
 */
package com.zenbetra.pedometer;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationChannelHelper
{
    public static final String NOTIFICATION_CHANNEL_ID = "Notification";

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static Notification.Builder getNotificationBuilder(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );

        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_NONE);
        // The channel is built at IMPORTANCE_NONE and raised to IMPORTANCE_MIN before it is
        // registered. As a result, the registered channel has minimum importance instead of being
        // blocked.
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setBypassDnd(false); // 设置是否绕过免打扰模式
        notificationChannel.setSound(null, null);

        // This runs for every builder. Registering an existing channel id again does not create a
        // duplicate channel.
        notificationManager.createNotificationChannel(notificationChannel);
        Notification.Builder builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        return builder;
    }
}
