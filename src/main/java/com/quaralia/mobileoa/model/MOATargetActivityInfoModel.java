/*
 * Holds one next activity of an operation with its edit and selection rules, default handlers and
 * allowed handlers. It is Serializable like the MOATransactorModel fields it holds.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 操作的下一活动(TargetActivityList[].TargetActivityInfo)
 */
public class MOATargetActivityInfoModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String ActivityGuid;
    public String ActivityName;
    public String Is_TargetTransactor_Editable;
    public String TransactorAllowMaxCount;
    public String Is_ShowSelectUser;
    public MOATransactorModel DefaultTransactorList;
    public MOATransactorModel TransactorFilterList;
}
