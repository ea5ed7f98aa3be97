/*
 * Four public String fields for one list entry, with no logic, defaults or checks.
 */
package com.quaralia.mobileoa.model;

/**
 * 待办/已办列表项(HandleList[].Handle)
 */
public class MOATodoHandleModel
{
    public String MessageItemGuid;
    public String CanHanle;
    public String Title;
    public String GenerateDate;
}
