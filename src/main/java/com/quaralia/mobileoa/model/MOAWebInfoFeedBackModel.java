/*
 * Holds one feedback entry on an information item.
 */
package com.quaralia.mobileoa.model;

/**
 * 信息反馈
 */
public class MOAWebInfoFeedBackModel
{
    public String UserGuid;
    public String DISPNAME;
    public String OUName;
    public String Content;
    public String BackTime;
}
