package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for Meizu Flyme push's SubTagsStatus (the vendor SDK is not served): the tags subscription result.
 */
public class SubTagsStatus extends BasicPushStatus {

    public SubTagsStatus(String code, String message) {
        super(code, message);
    }
}
