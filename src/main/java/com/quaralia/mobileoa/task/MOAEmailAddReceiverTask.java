/*
 * Adds receivers to an existing mail by sending the stored user id, the mail id and the user list
 * as JSON under Mail_AddReceiver_V6.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：邮件添加接收人Task
 *
 */
public class MOAEmailAddReceiverTask extends BaseTask {

    public String mailGuid;
    /**
     * A single string passed through unchanged, so the caller builds whatever list format it
     * holds.
     */
    public String userList;

    public MOAEmailAddReceiverTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {

        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuid", mailGuid);
        // Unlike the other keys, this one starts lowercase ("userList") and must stay letter for
        // letter.
        json.addProperty("userList", userList);
        return MOACommonAction.request(json, "Mail_AddReceiver_V6");
    }
}
