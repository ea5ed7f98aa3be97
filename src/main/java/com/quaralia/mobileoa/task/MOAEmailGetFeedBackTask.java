/*
 * Fetches a mail's feedback list by sending the stored user id and the mail id as JSON under
 * Mail_GetFeedBackList_V6.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 
 * 功能：获取邮件反馈列表
 */
public class MOAEmailGetFeedBackTask extends BaseTask {
    
    /**
     * Read only in execute; if it is unset, the request carries JSON null for MailGuid.
     */
    public String mailGuid;
    
    public MOAEmailGetFeedBackTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }
    
    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuid", mailGuid);
        return MOACommonAction.request(json, "Mail_GetFeedBackList_V6");
    }
}
