/*
 * Posts a reply to an information item. It sends the stored user guid, the guid of the item being
 * answered, and the reply text, and returns the server's JsonObject reply.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能描述：信息回复的Task类，添加用户身份信息和用户评论所围绕的消息ID
 */
public class MOAWebInfoAddFeedBackTask extends BaseTask
{
    public String infoGuid;
    public String feedBackContent;

    public MOAWebInfoAddFeedBackTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        // Both values must be assigned before execute, since neither field has a default.
        jsonObject.addProperty("InfoGuid", infoGuid);
        jsonObject.addProperty("FeedBackContent", feedBackContent);
        JsonObject obj = MOACommonAction.request(jsonObject, "WebInfo_AddFeedBack_V6");
        return obj;
    }
}
