/*
 * String keys, vendor tags and message-type codes shared by the push code.
 */
package com.quaralia.push.util;

public class Constants {
    public static final String NOTIFICATION_ENABLE = "notificationEnable";

    /**
     * Each vendor tag starts with a semicolon, so it can be appended directly after another value.
     */
    public static final String OS_HUAWEI = ";huawei";
    public static final String OS_XIAOMI = ";xiaomi";
    public static final String OS_OPPO = ";oppo";
    public static final String OS_HONOR = ";honor";
    public static final String OS_VIVO = ";vivo";
    public static final String OS_MQTT = ";mqtt";
    public static final String OS_MEIZU = ";meizu";
    public static final String OS_ANDROID = ";androidnew";

    /**
     * These message-type codes are consecutive, running 0x6002 to 0x6004: notification arrived,
     * notification clicked, token received.
     */
    public static final int TYPE_MESSAGE_NORIFICATIONBAR_ARRIVE = 0x6002;
    public static final int TYPE_MESSAGE_NORIFICATIONBAR_CLICK = 0x6003;
    public static final int TYPE_MESSAGE_TOKEN_GET = 0x6004;
}
