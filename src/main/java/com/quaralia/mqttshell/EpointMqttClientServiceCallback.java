/*
 * One method per asynchronous outcome of connecting, subscribing, disconnecting, publishing and
 * receiving; onConnectFailure and connectionLost carry the cause, and onMessage passes the raw
 * Paho message.
 */
package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * EpointMqttClientService 的事件，在主线程上调用
 */
public interface EpointMqttClientServiceCallback {
    void onConnectSuccess();

    void onConnectFailure(Throwable throwable);

    void disconnectSuccess();

    void disconnectFailure();

    void connectionLost(Throwable throwable);

    void onPublishSuccess(PublishMessage publishMessage);

    void onPublishFailure(PublishMessage publishMessage);

    void subcribeSuccess();

    void subcribeFailure();

    void onMessage(String topic, MqttMessage message);
}
