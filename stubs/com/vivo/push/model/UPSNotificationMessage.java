package com.vivo.push.model;

/**
 * Stand-in for vivo push's UPSNotificationMessage (the vendor SDK is not served): a notification.
 */
public class UPSNotificationMessage {
    private final String title;
    private final String content;

    public UPSNotificationMessage(String title, String content) {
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
