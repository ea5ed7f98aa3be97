package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for Honor Push's HonorPushClient (the vendor SDK is not served). On an Honor phone
 * getPushToken answers, on the main thread, a token made from the app and the device; elsewhere,
 * or before init, it fails with the SDK's "not supported" / "not initialized" codes.
 */
public class HonorPushClient {
    public static final int ERROR_NOT_SUPPORT = 8001004;
    public static final int ERROR_NOT_INITIALIZED = 8001001;
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    /**
     * autoInitToken is ignored in this stub, so init never requests a token; in Honor Push a true
     * value makes the SDK fetch one itself and deliver it to the message service's onNewToken.
     */
    public void init(Context context, boolean autoInitToken) {
        this.context = context.getApplicationContext();
    }

    public void getPushToken(final HonorPushCallback<String> callback) {
        if (!answerError(callback)) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            final String token = UUID.nameUUIDFromBytes(("honor" + context.getPackageName() + device).getBytes()).toString();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
        }
    }

    public void deletePushToken(final HonorPushCallback<Void> callback) {
        if (!answerError(callback)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(null);
                }
            });
        }
    }

    private boolean answerError(final HonorPushCallback<?> callback) {
        final int code = context == null ? ERROR_NOT_INITIALIZED
                : "honor".equalsIgnoreCase(Build.MANUFACTURER) ? 0 : ERROR_NOT_SUPPORT;
        if (code != 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, code == ERROR_NOT_SUPPORT ? "device not supported" : "not initialized");
                }
            });
        }
        return code != 0;
    }
}
