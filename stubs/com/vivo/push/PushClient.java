package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for vivo push's PushClient (the vendor SDK is not served). On a vivo phone, after
 * initialize, turnOnPush makes a reg id from the app and the device, sends it as the SDK does to the
 * app's OpenClientPushMessageReceiver (broadcast com.vivo.pushclient.action.RECEIVE) and answers
 * state 0; elsewhere it answers 101 (system not supported), before initialize 1002.
 */
public class PushClient {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";
    public static final int STATE_NOT_SUPPORT = 101;
    public static final int STATE_NOT_INITIALIZED = 1002;
    private static PushClient instance;
    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        int state = state();
        if (state == 0) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The reg id is made here from the package name and ANDROID_ID without contacting any
            // server, whereas the real vivo SDK obtains it from vivo's push service.
            regId = UUID.nameUUIDFromBytes(("vivo" + context.getPackageName() + device).getBytes()).toString();
            Intent intent = new Intent(ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra("method", "regid");
            intent.putExtra("regId", regId);
            context.sendBroadcast(intent);
        }
        listener.onStateChanged(state);
    }

    public void turnOffPush(IPushActionListener listener) {
        int state = state();
        if (state == 0) {
            regId = null;
        }
        listener.onStateChanged(state);
    }

    /**
     * null until turnOnPush succeeds
     */
    public String getRegId() {
        return regId;
    }

    private int state() {
        if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return STATE_NOT_SUPPORT;
        }
        return initialized ? 0 : STATE_NOT_INITIALIZED;
    }
}
