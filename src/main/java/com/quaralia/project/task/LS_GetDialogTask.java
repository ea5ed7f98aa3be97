/*
 * Fetches a list from getInfoList for one fixed category with fixed paging and image size, through
 * requestByToken2; nothing in the body varies between calls.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取信息列表
 * 
 * 
 */
public class LS_GetDialogTask extends BaseTask1
{

    private String token;

    public LS_GetDialogTask(int taskId, String token, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
        this.token = token;
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        jo.addProperty("cateNum", "021002005");
        // Paging and size values go out as strings: page index 0, page size 5, width 960, height
        // 480.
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
