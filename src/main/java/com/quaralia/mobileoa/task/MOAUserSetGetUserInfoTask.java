/*
 * Fetches the stored user's personal details with a single-field payload and returns the server's
 * JsonObject reply as the task result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOAUserSetGetUserInfoTask extends BaseTask
{

    public MOAUserSetGetUserInfoTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        JsonObject obj = MOACommonAction.request(jsonObject, "Personal_GetDetail_V6");
        return obj;
    }
}
