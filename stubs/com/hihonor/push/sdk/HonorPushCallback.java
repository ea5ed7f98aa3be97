package com.hihonor.push.sdk;

/**
 * Stand-in for Honor Push's HonorPushCallback (the vendor SDK is not served).
 */
public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
