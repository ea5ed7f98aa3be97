/*
 * Holds one mail sign record: user guid, name and time.
 */
package com.quaralia.mobileoa.model;

/**
 * 邮件签收信息(SignList[].SignInfo)
 */
public class MOAEmailSignModel
{
    public String UserGuid;
    public String DISPNAME;
    public String SIGNTIME;
}
