/*
 * Fetches one page of system alert messages for the current user. execute fills in a page index
 * and page size and fixes the chart and org-item keys to constant values. It returns the
 * JsonObject that MOACommonAction.request yields.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOAOnlineMessage_GetSysAlertMessageListTask extends BaseTask
{
    public String CurrentPageIndex;
    public String PageSize;

    public MOAOnlineMessage_GetSysAlertMessageListTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        // TextUtils.isEmpty is true for both null and "", so either case falls back to page "1".
        json.addProperty("CurrentPageIndex", TextUtils.isEmpty(CurrentPageIndex) ? "1" : CurrentPageIndex);
        // PageSize gets no such fallback; left null, it is written as a JSON null.
        json.addProperty("PageSize", PageSize);
        // The chart and org-item values are constants and ignore any caller input.
        json.addProperty("ChartGuid", "");
        json.addProperty("OrgItemGuid", "mail");
        JsonObject obj = MOACommonAction.request(json, "OnlineMessage_GetSysAlertMessageList_V6");
        return obj;
    }
}
