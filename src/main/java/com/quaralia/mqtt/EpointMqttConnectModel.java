/*
 * Plain holder whose constructor assigns each argument straight to a public field, so the arrays
 * stay shared with the caller and topicFilter[i] pairs with qos[i].
 */
package com.quaralia.mqtt;

/**
 * 连接参数：订阅的主题与各自的 qos（长度相同），心跳与超时（秒），是否清除会话
 */
public class EpointMqttConnectModel {
    public String[] topicFilter;
    public int[] qos;
    public int keepAliveInterval;
    public int connectionTimeout;
    public boolean cleanSession;

    public EpointMqttConnectModel(String[] topicFilter, int[] qos, int keepAliveInterval, int connectionTimeout, boolean cleanSession) {
        this.topicFilter = topicFilter;
        this.qos = qos;
        this.keepAliveInterval = keepAliveInterval;
        this.connectionTimeout = connectionTimeout;
        this.cleanSession = cleanSession;
    }
}
