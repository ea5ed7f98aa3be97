/*
 * Posts a reply to a mail by packing the stored user id and the three caller-set fields into JSON,
 * then returning the result of MOACommonAction.request for Mail_AddFeedBack_V6.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：邮件添加回复task
 */
public class MOAEmailAddFeedBackTask extends BaseTask {
    
    public String mailGuid;
    /**
     * Sent under the key NotcieOtherUser exactly as written, so renaming either the field or the
     * key string changes the payload.
     */
    public String notcieOtherUser;
    public String feedBackContent;
    
    public MOAEmailAddFeedBackTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }
    
    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuid", mailGuid);
        json.addProperty("NotcieOtherUser", notcieOtherUser);
        json.addProperty("FeedBackContent", feedBackContent);
        return MOACommonAction.request(json, "Mail_AddFeedBack_V6");
    }
    
}
