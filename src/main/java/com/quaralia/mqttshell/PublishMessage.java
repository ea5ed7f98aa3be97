/*
 * Mutable pair of topic and message text, both null until they are assigned.
 */
package com.quaralia.mqttshell;

/**
 * 一条发布的消息：主题与内容
 */
public class PublishMessage {
    public String topic;
    public String message;
}
