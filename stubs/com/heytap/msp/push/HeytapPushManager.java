package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for OPPO (HeyTap) push's HeytapPushManager (the vendor SDK is not served). Push is
 * supported on OPPO, OnePlus and realme phones. register answers through its callback on the main
 * thread: code 0 with a register id made from the app key, the app and the device, or -2 when the
 * app key or secret is empty; unRegister answers the same callback with 0.
 */
public class HeytapPushManager {
    public static final int ERROR_APP_KEY = -2;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static ICallBackResultService callback;

    /**
     * init ignores both arguments and sets nothing up in this stub, whereas the vendor SDK's init
     * prepares its push client with the given context.
     */
    public static void init(Context context, boolean needLog) {
    }

    public static boolean isSupportPush() {
        String brand = Build.MANUFACTURER;
        return "oppo".equalsIgnoreCase(brand) || "oneplus".equalsIgnoreCase(brand) || "realme".equalsIgnoreCase(brand);
    }

    public static void register(final Context context, final String appKey, String appSecret, final ICallBackResultService resultService) {
        callback = resultService;
        final boolean valid = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    resultService.onRegister(0, UUID.nameUUIDFromBytes((appKey + context.getPackageName() + device).getBytes()).toString());
                } else {
                    resultService.onRegister(ERROR_APP_KEY, null);
                }
            }
        });
    }

    public static void unRegister() {
        final ICallBackResultService resultService = callback;
        if (resultService != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    resultService.onUnRegister(0);
                }
            });
        }
    }
}
