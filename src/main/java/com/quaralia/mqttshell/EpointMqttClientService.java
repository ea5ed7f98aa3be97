/*
 * Lifecycle of one MQTT client: call start first, then stop or stopForcibly; these three may throw
 * MqttException, while isConnected and getClientId only report state.
 */
package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 一个 MQTT 客户端：连接（并订阅）、断开
 */
public interface EpointMqttClientService {
    boolean isConnected();

    String getClientId();

    /**
     * 异步连接，结果经回调通知；连上后订阅配置中的主题
     */
    void start() throws MqttException;

    /**
     * 正常断开
     */
    void stop() throws MqttException;

    /**
     * 立即断开并释放客户端
     */
    void stopForcibly() throws MqttException;
}
