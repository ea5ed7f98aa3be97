/*
 * Saves a schedule entry, either adding a new one or updating an existing one. execute copies the
 * fields of scheduleModel into the payload together with the stored user guid. It then picks the
 * command from whether the model already carries an ActivityID, and returns the server's
 * JsonObject reply.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.google.gson.JsonObject;

public class MOAScheduleAddOrUpdateTask extends BaseTask
{
    /**
     * This must be set before execute; it is dereferenced with no null check.
     */
    public MOAScheduleModel scheduleModel;

    public MOAScheduleAddOrUpdateTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("Subject", scheduleModel.Subject);
        json.addProperty("Location", scheduleModel.Location);
        json.addProperty("Importance", scheduleModel.Importance);
        json.addProperty("ActivityDescription", scheduleModel.ActivityDescription);
        json.addProperty("FromDateTime", scheduleModel.FromDateTime);
        json.addProperty("ToDateTime", scheduleModel.ToDateTime);
        // The model's TXMobile value is sent under the key ReceivePhone.
        json.addProperty("ReceivePhone", scheduleModel.TXMobile);
        json.addProperty("SendTime", scheduleModel.SendTime);
        json.addProperty("IFNotice", scheduleModel.IFNotice);
        // The add command is the default. A model whose ActivityID is null or "" creates a new
        // entry and sends no ActivityID key at all.
        String cmdName = "Schedule_Add_V6";
        // For example, ActivityID "42" adds "ActivityID":"42" and switches cmdName to
        // Schedule_Update_V6, while ActivityID "" keeps Schedule_Add_V6.
        if (!TextUtils.isEmpty(scheduleModel.ActivityID)) {
            json.addProperty("ActivityID", scheduleModel.ActivityID);
            cmdName = "Schedule_Update_V6";
        }
        JsonObject obj = MOACommonAction.request(json, cmdName);
        return obj;
    }
}
