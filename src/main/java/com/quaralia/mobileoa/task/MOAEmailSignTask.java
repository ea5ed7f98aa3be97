/*
 * Signs for mails by sending the stored user id and a caller-built id list as JSON under
 * Mail_SignMail_V6.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：签收
 *
 */
public class MOAEmailSignTask extends BaseTask {
    
    /**
     * One string sent under the key MailGuidList, so its format is the caller's to build.
     */
    public String mailGuids;
    
    public MOAEmailSignTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }
    
    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuidList", mailGuids);
        return MOACommonAction.request(json, "Mail_SignMail_V6");
    }
}
