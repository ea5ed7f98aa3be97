package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for Meizu Flyme push's UnRegisterStatus (the vendor SDK is not served): the unregister result.
 */
public class UnRegisterStatus extends BasicPushStatus {

    public UnRegisterStatus(String code, String message) {
        super(code, message);
    }
}
