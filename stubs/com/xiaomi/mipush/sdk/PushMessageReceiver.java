package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Xiaomi MiPush's PushMessageReceiver (the vendor SDK is not served). It takes the
 * broadcast com.xiaomi.mipush.RECEIVE_MESSAGE: a command result (extra "command") goes to
 * onCommandResult, and for "register" also to onReceiveRegisterResult; a message (extra "content")
 * goes by extra "message_type" (0 pass-through, 1 notification arrived, 2 notification clicked).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            MiPushCommandMessage message = new MiPushCommandMessage(command,
                    intent.getStringArrayListExtra("commandArguments"),
                    intent.getLongExtra("resultCode", 0), intent.getStringExtra("reason"));
            onCommandResult(context, message);
            if (MiPushClient.COMMAND_REGISTER.equals(command)) {
                onReceiveRegisterResult(context, message);
            }
        } else if (intent.hasExtra("content")) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
            int type = intent.getIntExtra("message_type", 0);
            if (type == 1) {
                onNotificationMessageArrived(context, message);
            } else if (type == 2) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
