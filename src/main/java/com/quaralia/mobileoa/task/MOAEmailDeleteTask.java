/*
 * Deletes mails by sending the stored user id and a caller-built id list as JSON under
 * Mail_Delete_V6.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：邮件删除
 */
public class MOAEmailDeleteTask extends BaseTask {
    
    /**
     * One string for all ids, passed through as given and sent under the key MailGuidList.
     */
    public String mailGuidList;
    
    public MOAEmailDeleteTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }
    
    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuidList", mailGuidList);
        return MOACommonAction.request(json, "Mail_Delete_V6");
    }
}
