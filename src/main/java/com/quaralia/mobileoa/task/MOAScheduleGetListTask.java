/*
 * Lists the current user's schedule entries between two date-time strings, optionally filtered by
 * keyword. The strings are passed through exactly as the caller formatted them, and the server's
 * JsonObject reply is returned.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOAScheduleGetListTask extends BaseTask
{
    public String fromDateTime;
    public String toDateTime;
    /**
     * The keyword defaults to "", which sends an empty filter. The two dates have no default and
     * become JSON nulls if they are not set.
     */
    public String kyWord = "";

    public MOAScheduleGetListTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("KeyWord", kyWord);
        json.addProperty("FromDateTime", fromDateTime);
        json.addProperty("ToDateTime", toDateTime);
        JsonObject obj = MOACommonAction.request(json, "Schedule_GetList_V6");
        return obj;
    }
}
