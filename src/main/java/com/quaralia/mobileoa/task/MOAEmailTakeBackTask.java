/*
 * Takes back a sent mail from the given receivers by sending the stored user id, mail id and
 * receiver list under Mail_ShouHui_V6. It uses the BaseRequestor base with no constructor.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：邮件收回
 *
 */
public class MOAEmailTakeBackTask extends BaseRequestor {

    public String MailGuid;
    /**
     * One string passed through unchanged as ReceiveUserGuidList.
     */
    public String ReceiveUserGuidList;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuid", MailGuid);
        json.addProperty("ReceiveUserGuidList", ReceiveUserGuidList);
        return MOACommonAction.request(json, "Mail_ShouHui_V6");
    }
}
