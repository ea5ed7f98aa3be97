package com.hihonor.push.sdk;

/**
 * Stand-in for Honor Push's HonorPushDataMsg (the vendor SDK is not served): a data message.
 */
public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
