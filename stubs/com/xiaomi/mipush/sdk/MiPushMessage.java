package com.xiaomi.mipush.sdk;

/**
 * Stand-in for Xiaomi MiPush's MiPushMessage (the vendor SDK is not served): a pushed message.
 */
public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
