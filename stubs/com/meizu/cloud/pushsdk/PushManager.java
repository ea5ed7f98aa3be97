package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for Meizu Flyme push's PushManager (the vendor SDK is not served). Results come back as
 * the SDK's do: a broadcast com.meizu.flyme.push.intent.MESSAGE to the app's MzPushMessageReceiver,
 * extra "method" naming the status, with "code" ("200" is success), "message" and "pushId". On a
 * Meizu phone with an app id and key, register answers a push id made from the app and the device.
 */
public class PushManager {
    public static final String ACTION = "com.meizu.flyme.push.intent.MESSAGE";

    /**
     * The result is broadcast at once with a push id hashed on the device, unlike the SDK, which
     * registers with the Flyme push server and answers later.
     */
    public static void register(Context context, String appId, String appKey) {
        String code = code(appId, appKey);
        String pushId = null;
        if ("200".equals(code)) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            pushId = UUID.nameUUIDFromBytes((appId + context.getPackageName() + device).getBytes()).toString();
        }
        send(context, "register_status", code, pushId, null);
    }

    public static void unRegister(Context context, String appId, String appKey) {
        send(context, "unregister_status", code(appId, appKey), null, null);
    }

    /**
     * Nothing is subscribed in this stub; only the status is broadcast.
     */
    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        send(context, "sub_alias_status", code(appId, appKey), pushId, alias);
    }

    /**
     * "200" success, "110000" push service not available, "110001" app id or key is empty
     */
    private static String code(String appId, String appKey) {
        if (!"meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return "110000";
        }
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? "110001" : "200";
    }

    private static void send(Context context, String method, String code, String pushId, String alias) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("code", code);
        intent.putExtra("message", "200".equals(code) ? "success" : "110000".equals(code)
                ? "push service not available" : "app id or app key is empty");
        intent.putExtra("pushId", pushId);
        intent.putExtra("alias", alias);
        context.sendBroadcast(intent);
    }
}
