/*
 * Mutable holder whose public topic and message stay null until they are assigned.
 */
package com.quaralia.mqtt;

/**
 * 要发布的消息：主题与内容
 */
public class EpointPublichMessageModel {
    public String topic;
    public String message;
}
