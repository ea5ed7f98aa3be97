/*
 * Receives connection success or loss with its cause, each incoming message as topic and text, and
 * the outcome of each publish.
 */
package com.quaralia.mqtt;

/**
 * EpointMqttController 的连接与消息回调
 */
public interface EpointMessageCallback {
    void connectSuccess();

    void connectLost(Throwable cause);

    void messageArrived(String topic, String msg);

    void messagePublicSuccess(String topic, String msg);

    void messagePublicFailure(String topic, String msg);
}
