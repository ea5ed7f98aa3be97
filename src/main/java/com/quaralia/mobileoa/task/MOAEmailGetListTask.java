/*
 * Fetches one page of mails. boxType picks among three server methods and decides which extra keys
 * go into the JSON, and every request carries a keyword, page index and a fixed page size.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：获取邮件列表Task
 *
 */
public class MOAEmailGetListTask extends BaseTask {

    public String boxType;
    public String keyWord;
    public String currentPageIndex;

    public MOAEmailGetListTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        String methonName = "";
        // boxType doubles as a selector. The literal "Mail_GetUnreadList_V6" picks that method,
        // and in that case boxType itself is not sent.
        if ("Mail_GetUnreadList_V6".equals(boxType)) {
            methonName = "Mail_GetUnreadList_V6";
        }
        else {
            json.addProperty("boxType", boxType);
            // "1" routes to the task list and adds NeedTaskMonitor "1". Any other value, null
            // included, goes to Mail_GetList_V6 with boxType sent as given.
            if ("1".equals(boxType)) {
                methonName = "Mail_TaskGetList_V6";
                json.addProperty("NeedTaskMonitor", "1");
            }
            else {
                methonName = "Mail_GetList_V6";
            }
        }
        json.addProperty("KeyWord", keyWord);
        // A null or empty index falls back to "1", so a first load needs no page set.
        json.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
        // Always 20 per page, and it is sent as a JSON number rather than a string.
        json.addProperty("PageSize", 20);
        return MOACommonAction.request(json, methonName);
    }
}
