/*
 * Builds, but does not post, the background-locating notification from an optional JSON object.
 * From Android 8 on, a Notification.Builder needs a channel id, so the fixed channel is created
 * first with the title as its name. On older versions the channel-less builder is used, and both
 * paths end in the same setters.
 */
package com.velrotor.amap.loc.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

public class Utils {
    /**
     * One fixed id: creating a channel that already exists only updates its name, so repeated
     * calls do not add channels.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "velrotor_amap_location";

    /**
     * The foreground notification shown while locating in the background: {"title", "content"},
     * the app's name and a plain line when absent, and the app's own icon.
     */
    public static Notification buildNotification(Context context, JSONObject notificationObj) {
        String title = JsonUtil.getString(notificationObj, "title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        String content = JsonUtil.getString(notificationObj, "content", "正在后台定位");
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel name is the notification's title; importance is the default level.
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The small icon is the app's own icon resource; the timestamp is the build time.
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .build();
    }
}
