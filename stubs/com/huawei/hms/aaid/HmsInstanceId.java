package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

/**
 * Stand-in for HMS Core's HmsInstanceId (the vendor SDK is not served). On a Huawei phone getToken
 * answers a push token made from the app id, the app and the device; elsewhere (no HMS Core) it
 * throws ApiException, as the SDK does.
 */
public class HmsInstanceId {
    public static final int ERROR_NO_HMS = 907135000;
    public static final int ERROR_ARGUMENTS_INVALID = 907135001;
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * The token is made locally from a hash of the inputs and ANDROID_ID, unlike HMS Core, which
     * issues tokens from its server.
     */
    public String getToken(String appId, String scope) throws ApiException {
        check(appId);
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((appId + scope + context.getPackageName() + device).getBytes())
                .toString().replace("-", "");
    }

    /**
     * Nothing is deleted in this stub.
     */
    public void deleteToken(String appId, String scope) throws ApiException {
        check(appId);
    }

    private void check(String appId) throws ApiException {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new ApiException(ERROR_NO_HMS, "HMS Core is not available on this device");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(ERROR_ARGUMENTS_INVALID, "app id is empty");
        }
    }
}
