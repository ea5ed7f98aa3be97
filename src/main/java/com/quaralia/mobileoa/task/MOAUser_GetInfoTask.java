/*
 * Fetches user information by sending the stored user guid and the three public id fields under
 * their own names. The server's JsonObject reply is returned.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOAUser_GetInfoTask extends BaseTask
{
    /**
     * These values are passed through unchanged; any left unset are sent as JSON nulls.
     */
    public String jbid;
    public String dpid;
    public String dyid;

    public MOAUser_GetInfoTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("jbid", jbid);
        jsonObject.addProperty("dpid", dpid);
        jsonObject.addProperty("dyid", dyid);
        JsonObject obj = MOACommonAction.request(jsonObject, "User_GetInfo_V6");
        return obj;
    }

}
