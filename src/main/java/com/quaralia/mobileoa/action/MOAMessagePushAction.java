/*
 * Reads and writes four push switches stored as "1"/"0" config values and turns an incoming MQTT
 * message into a system notification shaped by them. messageArrived reloads the switches for every
 * message, so a changed setting applies to the next one; on Android 8.0 and later sound and
 * vibration go through a notification channel, on earlier versions through builder defaults.
 * Tapping the notification opens MOAInitActivity.
 */
package com.quaralia.mobileoa.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOAInitActivity;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;

/**
 * 消息推送：推送设置的读写，MQTT消息按设置显示为通知
 */
public class MOAMessagePushAction
{
    /**
     * Incremented before each notify, so ids start at 1 and every message gets its own
     * notification instead of replacing the previous one.
     */
    private static int notifyId = 0;

    /**
     * 读取推送设置，未设置过的项默认开启
     */
    public static MOASetMessagePushModel getMessagePushSet()
    {
        MOASetMessagePushModel model = new MOASetMessagePushModel();
        model.setNotifhyEnable(getSingleItem(MOAConfigKeys.MESSAGEPUSH_SET_NOTIFY));
        model.setSoundEnable(getSingleItem(MOAConfigKeys.MESSAGEPUSH_SET_SOUND));
        model.setVibaEnable(getSingleItem(MOAConfigKeys.MESSAGEPUSH_SET_VIBA));
        model.setMicroBackEnable(getSingleItem(MOAConfigKeys.MESSAGEPUSH_SET_MICRONEWRECEIVE));
        return model;
    }

    private static boolean getSingleItem(String key)
    {
        // Only a stored "0" disables an item; null or anything else counts as on.
        return !"0".equals(FrmDBService.getConfigValue(key));
    }

    public static void setSingleItem(String key, boolean enable)
    {
        FrmDBService.setConfigValue(key, enable ? "1" : "0");
    }

    /**
     * 收到MQTT消息：通知开启时显示为通知，点击进入移动办公
     */
    public static void messageArrived(String topic, String msg)
    {
        MOASetMessagePushModel model = getMessagePushSet();
        if (!model.isNotifhyEnable()) {
            return;
        }
        Context context = AppUtil.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0 起声音、震动由渠道决定（builder 的 defaults 不起作用），每种设置组合一个渠道
            String channelId = topic + (model.isSoundEnable() ? "_sound" : "") + (model.isVibaEnable() ? "_viba" : "");
            NotificationChannel channel = new NotificationChannel(channelId, topic, NotificationManager.IMPORTANCE_DEFAULT);
            if (!model.isSoundEnable()) {
                channel.setSound(null, null);
            }
            channel.enableVibration(model.isVibaEnable());
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // Built from the same switches for versions before 8.0; both switches off leaves 0, a
        // silent notification.
        int defaults = 0;
        if (model.isSoundEnable()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (model.isVibaEnable()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        Intent intent = new Intent(context, MOAInitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent to the same activity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.moa_notify_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setTicker(msg)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(++notifyId, builder.build());
    }
}
