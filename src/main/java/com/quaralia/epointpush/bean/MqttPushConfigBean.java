/*
 * Holds the MQTT push settings in public fields that are filled and read directly.
 */
package com.quaralia.epointpush.bean;

/**
 * 消息推送（MQTT）的配置
 */
public class MqttPushConfigBean {
    public String username;
    public String password;
    public String channelid;
    public String messageresturl;
    public String mqttserveruri;
}
