package com.quaralia.mobileoa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 待办的一个操作(OperationList[].OperationInfo)
 */
public class MOAOperationModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String OperationGuid;
    public String OperationName;
    public String OperationType;
    public String Is_RequireOpinion;
    public String Is_ShowOperationPage;
    public String DefaultOpinion;
    public String IsSongPY;
    public String PYNeedUsers;
    public List<MOATargetActivityInfoModel> TargetActivityList;
}
