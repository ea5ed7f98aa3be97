/*
 * Deletes one schedule entry by its activity id for the stored user, and returns the server's
 * JsonObject reply as the task result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOAScheduleDeleteTask extends BaseTask
{

    /**
     * There is no default, so it must be assigned before execute. Left null, it is sent as a JSON
     * null.
     */
    public String activityID;

    public MOAScheduleDeleteTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("ActivityID", activityID);
        JsonObject obj = MOACommonAction.request(json, "Schedule_Delete_V6");
        return obj;
    }
}
