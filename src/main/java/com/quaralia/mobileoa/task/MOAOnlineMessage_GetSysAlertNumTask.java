/*
 * Asks for the current user's system alert count. The payload holds only the stored user guid and
 * the same fixed chart and org-item values that the message-list task sends. The reply is returned
 * as the task result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOAOnlineMessage_GetSysAlertNumTask extends BaseTask
{
    public MOAOnlineMessage_GetSysAlertNumTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        // These constant keys match those of the alert list request, so the count and the list are
        // queried with the same values.
        json.addProperty("ChartGuid", "");
        json.addProperty("OrgItemGuid", "mail");
        JsonObject obj = MOACommonAction.request(json, "OnlineMessage_GetSysAlertNum_V6");
        return obj;
    }

}
