/*
 * Fetches focus image entries from getInfoList through requestByToken2, taking the category from
 * stored config and sending fixed paging and size values.
 */
package com.quaralia.project.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取聚焦图
 * 
 * 
 */
public class LS_GetFocusTask extends BaseTask1
{

    private String token;

    public LS_GetFocusTask(int taskId, String token, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
        this.token = token;
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        // The category number is the WSSB_SiteGuid config value, read at execute time, while the
        // siteguid field itself goes out empty.
        jo.addProperty("cateNum", FrmDBService.getConfigValue("WSSB_SiteGuid"));
        // Page index 0 and page size 5, sent as strings.
        jo.addProperty("currentPageIndex", "0");
        jo.addProperty("height", "480");
        jo.addProperty("infoType", "0");
        jo.addProperty("pageSize", "5");
        jo.addProperty("siteguid", "");
        jo.addProperty("title", "");
        jo.addProperty("width", "960");
        return MOACommonAction.requestByToken2(jo, "webBuilderWebServiceForMicroPortalImpl/getInfoList",
                "https://gov-portal.example/EpointWebBuilder/rest/");
    }

}
