package com.heytap.msp.push.callback;

/**
 * Stand-in for OPPO (HeyTap) push's ICallBackResultService (the vendor SDK is not served): results
 * of HeytapPushManager's calls; code 0 is success.
 */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);
}
