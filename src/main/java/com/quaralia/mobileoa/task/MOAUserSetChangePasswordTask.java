/*
 * Sends a password change request. The payload carries the stored user guid plus the login id and
 * the old and new passwords set on the public fields. The result of MOACommonAction.request is
 * returned directly.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOAUserSetChangePasswordTask extends BaseTask
{
    public String LoginID;
    public String OldPwd;
    public String NewPwd;

    public MOAUserSetChangePasswordTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("LoginID", LoginID);
        jsonObject.addProperty("OldPwd", OldPwd);
        jsonObject.addProperty("NewPwd", NewPwd);
        // The passwords are forwarded exactly as assigned, with no comparison or checks made here.
        return MOACommonAction.request(jsonObject, "PersonalPasswod_Edit_V6");
    }
}
