package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Stand-in for vivo push's OpenClientPushMessageReceiver (the vendor SDK is not served). It takes
 * the broadcast com.vivo.pushclient.action.RECEIVE: extra "method" "regid" (with "regId") or
 * "notification_clicked" (with "title" and "content").
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        if ("regid".equals(method)) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if ("notification_clicked".equals(method)) {
            onNotificationMessageClicked(context,
                    new UPSNotificationMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
