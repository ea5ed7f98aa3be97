/*
 * Holds the reply of the platform login check: status, description, business service url,
 * handwriting flag and MQTT server.
 */
package com.quaralia.mobileoa.model;

/**
 * 平台验证(checkLoginInfo)的返回
 */
public class MOAPlatformLoginModel
{
    public String Status;
    public String Description;
    public String BusinessWebServiceUrl;
    public String needHandwrite;
    public String mqttServer;
}
