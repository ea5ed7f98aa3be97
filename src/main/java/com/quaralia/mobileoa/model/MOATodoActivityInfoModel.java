/*
 * Five public String fields for a to-do's current activity, with no logic, defaults or checks.
 */
package com.quaralia.mobileoa.model;

/**
 * 待办当前活动(Workflowinfo.ActivityInfo)
 */
public class MOATodoActivityInfoModel
{
    public String ActivityGuid;
    public String ActivityName;
    public String ActivityDispName;
    public String SplitType;
    public String CanPDFSign;
}
