/*
 * Fetches one mail's detail by sending the stored user id and the mail id as JSON under
 * Mail_GetDetail_V6.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：邮件详情
 */
public class MOAEmailGetDetailTask extends BaseTask {
    
    /**
     * Must be set before execute runs; if left null, Gson writes JSON null.
     */
    public String mailGuid;
    
    public MOAEmailGetDetailTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }
    
    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuid", mailGuid);
        return MOACommonAction.request(json, "Mail_GetDetail_V6");
    }
}
