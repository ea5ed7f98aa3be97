package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for Meizu Flyme push's SubAliasStatus (the vendor SDK is not served): the alias subscription result.
 */
public class SubAliasStatus extends BasicPushStatus {

    public SubAliasStatus(String code, String message) {
        super(code, message);
    }
}
