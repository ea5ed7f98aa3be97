/*
 * Fetches the stored user's own opinions. Like the common-opinion task, it routes the request
 * through the to-do custom URL, and it returns the JsonObject reply.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.google.gson.JsonObject;

public class MOATodoGetUserOpinion extends BaseTask
{
    public MOATodoGetUserOpinion(int processID, BaseTaskCallBack callback)
    {
        super(processID, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        // The custom URL is looked up at execute time, not at construction.
        JsonObject obj = MOACommonAction.request(jsonObject, "Opinion_GetUserOpinion_V6", MOATodoAction.getTodoCustomURL());
        return obj;
    }
}
