/*
 * Holds one next activity chosen when handling an item, with its handlers.
 */
package com.quaralia.mobileoa.model;

/**
 * 办理时提交的下一活动及其处理人(处理人guid以;分隔)
 */
public class MOADealTargetActivityModel
{
    public String ActivityGuid;
    public String HandlePerson;
}
