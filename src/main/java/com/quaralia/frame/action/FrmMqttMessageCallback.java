/*
 * MQTT event listener that acts only on arrived messages: each one is printed to standard output
 * with its topic and passed to MOAMessagePushAction, and publish and connection events are
 * ignored.
 */
package com.quaralia.frame.action;

import com.quaralia.mobileoa.action.MOAMessagePushAction;
import com.quaralia.mqtt.EpointMessageCallback;

public class FrmMqttMessageCallback implements EpointMessageCallback {
    @Override
    public void messagePublicFailure( String topic,  String msg) {

    }

    @Override
    public void messagePublicSuccess( String topic,  String msg) {

    }

    @Override
    public void messageArrived( String topic,  String msg) {

        System.out.println("来自" + topic + "主题的消息:" + msg);
        MOAMessagePushAction.messageArrived(topic,msg);
    }

    @Override
    public void connectSuccess() {

    }

    @Override
    public void connectLost( Throwable cause) {

    }
}
