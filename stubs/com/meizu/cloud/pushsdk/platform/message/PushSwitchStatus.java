package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for Meizu Flyme push's PushSwitchStatus (the vendor SDK is not served): the push switch status.
 */
public class PushSwitchStatus extends BasicPushStatus {

    public PushSwitchStatus(String code, String message) {
        super(code, message);
    }
}
