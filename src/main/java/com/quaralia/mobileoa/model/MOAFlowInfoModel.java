/*
 * Holds one step of a workflow's history with its handler, time and opinion.
 */
package com.quaralia.mobileoa.model;

/**
 * 流程步骤(FlowInfoLst[].FlowInfo)
 */
public class MOAFlowInfoModel
{
    public String ActivityName;
    public String HandleUserName;
    public String HandleDateTime;
    public String Opinion;
}
