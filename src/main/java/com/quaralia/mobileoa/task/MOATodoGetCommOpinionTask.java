/*
 * Fetches the common opinions for the stored user. The request is sent to the to-do module's
 * custom URL rather than the default endpoint, and the JsonObject reply is returned.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.google.gson.JsonObject;

/**
 * 功能描述：常用意见获得
 */
public class MOATodoGetCommOpinionTask extends BaseTask
{
    public MOATodoGetCommOpinionTask(int processID, BaseTaskCallBack callback)
    {
        super(processID, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        // The third argument sends this command to the address from
        // MOATodoAction.getTodoCustomURL, which is read each time execute runs.
        JsonObject obj = MOACommonAction.request(jsonObject, "Opinion_GetComm_V6", MOATodoAction.getTodoCustomURL());
        return obj;
    }
}
