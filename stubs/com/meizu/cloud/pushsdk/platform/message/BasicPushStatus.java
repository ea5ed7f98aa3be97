package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for Meizu Flyme push's BasicPushStatus (the vendor SDK is not served): a status code
 * ("200" is success) and message.
 */
public class BasicPushStatus {
    private final String code;
    private final String message;

    public BasicPushStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
