/*
 * Fetches one information item's detail from getInfoDetail, handing the caller's token to
 * requestByToken3 alongside a body holding only the infoID.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取信息详情（带token）
 * 
 * 
 */
public class LS_GetDialogDetailTask_Token extends BaseTask1
{

    private String token;

    private String infoID;

    public LS_GetDialogDetailTask_Token(int taskId, String token, String infoID,
            BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
        this.token = token;
        this.infoID = infoID;
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        jo.addProperty("infoID", infoID);
        // requestByToken3 takes path and base URL first, then body and token, unlike the
        // body-first order of requestByToken2.
        return MOACommonAction.requestByToken3("webBuilderWebServiceForMicroPortalImpl/getInfoDetail",
                "https://gov-portal.example/EpointWebBuilder/rest/", jo, token);
    }

}
