/*
 * Holds one mail list entry, every field, the read flag included, kept as a String.
 */
package com.quaralia.mobileoa.model;

/**
 * 邮件列表项(MailList[].MailInfo)
 */
public class MOAEmaiListlModel
{
    public String MAILGUID;
    public String haveread;
    public String Subject;
    public String FROMDISPNAME;
    public String ToUserDispNameList;
    public String SENDTIME;
}
