package com.meizu.cloud.pushsdk.handler;

/**
 * Stand-in for Meizu Flyme push's MzPushMessage (the vendor SDK is not served): a notification.
 */
public class MzPushMessage {
    private final String title;
    private final String content;

    public MzPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
