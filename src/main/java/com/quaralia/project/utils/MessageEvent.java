/*
 * Carries an integer event type, such as the loading or refresh codes, plus an optional map
 * payload that stays null otherwise.
 */
package com.quaralia.project.utils;

import java.util.Map;

public class MessageEvent {
    public static final int TYPE_HIDE_LOADING = 0;//隐藏加载框
    public static final int TYPE_REFRESH_MAIN = 1;//刷新主页

    public int type;
    public Map<String, Object> data;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }
}
