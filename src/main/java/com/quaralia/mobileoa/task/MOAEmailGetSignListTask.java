/*
 * Fetches the sign list for one mail by sending the stored user id and the mail id under
 * Mail_SignLst_V6. It extends BaseRequestor and has no task-id or callback constructor.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：得到签收人列表Task
 *
 */
public class MOAEmailGetSignListTask extends BaseRequestor {

    /**
     * Must be set before execute, as it is read only there.
     */
    public String MailGuid;

    @Override
    public Object execute() {

        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuid", MailGuid);
        return MOACommonAction.request(json, "Mail_SignLst_V6");
    }
}
