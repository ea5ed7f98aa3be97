package com.huawei.hms.push;

/**
 * Stand-in for HMS Push's RemoteMessage (the vendor SDK is not served): a data (pass-through)
 * message.
 */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
