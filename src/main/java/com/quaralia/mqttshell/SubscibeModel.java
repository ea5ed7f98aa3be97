/*
 * Passed as is to Paho subscribe, so topicFilters[i] is subscribed with qos[i]; the arrays are
 * shared with the caller, not copied.
 */
package com.quaralia.mqttshell;

/**
 * 连接后订阅的主题与各自的 qos，两个数组长度相同
 */
public class SubscibeModel {
    public final String[] topicFilters;
    public final int[] qos;

    public SubscibeModel(String[] topicFilters, int[] qos) {
        this.topicFilters = topicFilters;
        this.qos = qos;
    }
}
