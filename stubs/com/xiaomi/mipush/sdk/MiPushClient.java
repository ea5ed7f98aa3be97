package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for Xiaomi MiPush's MiPushClient (the vendor SDK is not served). Results come back as the
 * SDK's do: a broadcast com.xiaomi.mipush.RECEIVE_MESSAGE to the app's PushMessageReceiver. On a
 * Xiaomi phone with an app id and key, "register" answers result code 0 and a reg id made from the
 * app and the device; elsewhere it answers an error code and reason.
 */
public class MiPushClient {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;
    public static final long ERROR_INVALID_PAYLOAD = 70000003L;

    public static void registerPush(Context context, String appId, String appKey) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            sendCommand(context, COMMAND_REGISTER, ERROR_SERVICE_UNAVAILABLE, "push service not available", null);
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            sendCommand(context, COMMAND_REGISTER, ERROR_INVALID_PAYLOAD, "app id or app key is empty", null);
        } else {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The reg id is made locally from the app id, package name and ANDROID_ID, whereas the
            // real MiPush SDK receives it from Xiaomi's push service.
            String regId = UUID.nameUUIDFromBytes((appId + context.getPackageName() + device).getBytes()).toString();
            sendCommand(context, COMMAND_REGISTER, 0, null, regId);
        }
    }

    /**
     * This stub does nothing here, whereas the real MiPushClient unregisters the app from the push
     * service.
     */
    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
        sendCommand(context, COMMAND_SET_ALIAS, 0, null, alias);
    }

    private static void sendCommand(Context context, String command, long resultCode, String reason, String argument) {
        ArrayList<String> arguments = new ArrayList<>();
        if (argument != null) {
            arguments.add(argument);
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("reason", reason);
        intent.putStringArrayListExtra("commandArguments", arguments);
        context.sendBroadcast(intent);
    }
}
