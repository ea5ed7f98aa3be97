/*
 * Checks MQTT broker addresses with one precompiled pattern and rejects null or empty input before
 * matching.
 */
package com.quaralia.core.util.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegularUtil {
    private static final Pattern MQTT_URI = Pattern.compile("^(tcp|ssl|ws|wss)://[^\\s/:]+(:\\d{1,5})?(/\\S*)?$");

    /**
     * MQTT 服务地址，如 tcp://host:1883
     */
    public static boolean isMqttUri(String uri) {
        return !TextUtils.isEmpty(uri) && MQTT_URI.matcher(uri).matches();
    }
}
