package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for HMS Push's HmsMessageService (the vendor SDK is not served). HMS Core starts the
 * app's service (action com.huawei.push.action.MESSAGING_EVENT) with an event: extra "message_type"
 * "new_token" with "device_token", or "received_message" with "message_body" (the data).
 */
public class HmsMessageService extends Service {
    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    /**
     * Only new-token and data-message events are dispatched here; this stub has none of the SDK's
     * other callbacks, such as onDeletedMessages.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String type = intent.getStringExtra("message_type");
            if ("new_token".equals(type)) {
                onNewToken(intent.getStringExtra("device_token"));
            } else if ("received_message".equals(type)) {
                onMessageReceived(new RemoteMessage(intent.getStringExtra("message_body")));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
