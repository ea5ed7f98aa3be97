/*
 * Holds one feedback entry on a mail: who wrote it, what and when.
 */
package com.quaralia.mobileoa.model;

/**
 * 邮件反馈(FeedBackList[].FeedBackInfo)
 */
public class MOAEmailFeedBackModel
{
    public String UserGuid;
    public String DISPNAME;
    public String Content;
    public String BackTime;
}
