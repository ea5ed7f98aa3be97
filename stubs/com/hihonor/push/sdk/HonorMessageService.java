package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Honor Push's HonorMessageService (the vendor SDK is not served). The push service
 * starts the app's service (action com.hihonor.push.action.MESSAGING_EVENT) with extra
 * "message_type" "new_token" with "push_token", or "received_message" with "message_body".
 */
public class HonorMessageService extends Service {
    public static final String ACTION = "com.hihonor.push.action.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String type = intent.getStringExtra("message_type");
            if ("new_token".equals(type)) {
                onNewToken(intent.getStringExtra("push_token"));
            } else if ("received_message".equals(type)) {
                onMessageReceived(new HonorPushDataMsg(intent.getStringExtra("message_body")));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String pushToken) {
    }

    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
