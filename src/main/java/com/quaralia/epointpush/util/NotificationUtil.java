/*
 * Builds and posts one system notification from values stored by the setters, with showNotify as
 * the final call. The string overload turns a stored reminder code into Notification defaults. The
 * int overload then creates a builder, and on Android O and later also a channel whose id is the
 * position. It posts with the position as the notification id, so a later call with the same
 * position replaces the earlier notification.
 */
package com.quaralia.epointpush.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.frame.core.res.ResManager;

public class NotificationUtil {
    private boolean autoCancel = true;
    private Context context;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    private String ticker, title, text;
    private Intent intent;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    /**
     * -1 shows nothing; 0 means no sound or vibration, 1 sound, 2 vibration, and anything else,
     * including null, gives DEFAULT_ALL.
     */
    public void showNotify(int position, String defaultsStr) {
        if ("-1".equals(defaultsStr)) {
            return;
        }
        int defaults = Notification.DEFAULT_ALL;
        if ("0".equals(defaultsStr)) {
            defaults = 0;
        } else if ("1".equals(defaultsStr)) {
            defaults = Notification.DEFAULT_SOUND;
        } else if ("2".equals(defaultsStr)) {
            defaults = Notification.DEFAULT_VIBRATE;
        }
        showNotify(position, defaults);
    }

    public void showNotify(int position, int defaults) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id equals the position, so each distinct position gets its own channel;
            // creating an existing channel id again is accepted by the platform.
            builder = new NotificationCompat.Builder(context, position + "");
            NotificationChannel channel = new NotificationChannel(position + "", "NotificationFromUtil", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        //设置提醒方式，声音，震动
        if (defaults != 0) {
            builder.setDefaults(defaults);
        }
        //设置通知优先级
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // 设置通知小ICON
        builder.setSmallIcon(ResManager.getMipmapInt("ic_launcher"));
        //未设置Intent时默认打开应用
        if (intent == null) {
            intent = RuntimeUtil.getLaunchAppIntent(context);
        }

        // The position is also the request code, and FLAG_UPDATE_CURRENT makes a repeat with the
        // same position update the earlier PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, position, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (TextUtils.isEmpty(ticker)) {
            ticker = "您收到了一条新消息";
        }
        builder.setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setAutoCancel(autoCancel)
                .setContentIntent(contentIntent);
        manager.notify(position, builder.build());
    }
}
