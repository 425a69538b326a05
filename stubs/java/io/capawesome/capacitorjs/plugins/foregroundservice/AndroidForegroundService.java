/*
 * Stand-in for the capawesome foreground-service plugin's AndroidForegroundService: goes
 * foreground with the notification its start extras describe (channelId, and a notification
 * bundle with id, title, body, icon, silent and serviceType).
 */
package io.capawesome.capacitorjs.plugins.foregroundservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

public class AndroidForegroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        Bundle notification = extras.getBundle("notification");
        if (notification == null) {
            notification = new Bundle();
        }
        String channelId = extras.getString("channelId", "default");
        NotificationManager manager = getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = notification.getBoolean("silent") ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT;
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, importance));
            builder = new Notification.Builder(this, channelId);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification built = builder.setContentTitle(notification.getString("title"))
                .setContentText(notification.getString("body"))
                .setSmallIcon(notification.getInt("icon", getApplicationInfo().icon))
                .setOngoing(true)
                .build();
        int id = notification.getInt("id", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(id, built, notification.getInt("serviceType", 0));
        } else {
            startForeground(id, built);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
