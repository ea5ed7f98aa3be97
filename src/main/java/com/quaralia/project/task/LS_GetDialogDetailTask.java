/*
 * Fetches the detail of one information item by posting its infoID to getInfoDetail through
 * requestByToken2; the response goes to the callback as is.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取信息详情
 * 
 * 
 */
public class LS_GetDialogDetailTask extends BaseTask1
{

    private String token;

    private String infoID;

    public LS_GetDialogDetailTask(int taskId, String token, String infoID,
            BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
        this.token = token;
        this.infoID = infoID;
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        // infoID is fixed at construction and is the only body field.
        jo.addProperty("infoID", infoID);
        return MOACommonAction.requestByToken2(jo, "webBuilderWebServiceForMicroPortalImpl/getInfoDetail",
                "https://gov-portal.example/EpointWebBuilder/rest/");
    }

}
