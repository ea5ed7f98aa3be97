/*
 * Sends a mail id together with the stored user id, choosing between two server methods from
 * needTaskMonitor.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：邮件转任务，或结束任务
 */
public class MOAEmailConvertTask extends BaseTask {
    
    public String mailGuid;
    /**
     * Used only to choose the method name and never put into the JSON.
     */
    public String needTaskMonitor;
    
    public MOAEmailConvertTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }
    
    @Override
    public Object execute() {
        JsonObject postParams = new JsonObject();
        postParams.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        postParams.addProperty("MailGuid", mailGuid);
        // Only the exact string "1" selects Mail_TaskEnd_V6. Null, "0" or any other value selects
        // Mail_ConvertTask_V6.
        return MOACommonAction.request(postParams, "1".equals(needTaskMonitor) ? "Mail_TaskEnd_V6" : "Mail_ConvertTask_V6");
    }
}
