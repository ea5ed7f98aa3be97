/*
 * Fetches focus image entries from getInfoList, sending the constructor's token through
 * requestByToken3 with a body whose category comes from stored config.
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
public class LS_GetFocusTask_Token extends BaseTask1
{

    private String token;

    public LS_GetFocusTask_Token(int taskId, String token, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
        this.token = token;
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        // WSSB_SiteGuid supplies cateNum, read from config when execute runs; siteguid below is
        // sent empty.
        jo.addProperty("cateNum", FrmDBService.getConfigValue("WSSB_SiteGuid"));
        jo.addProperty("currentPageIndex", "0");
        jo.addProperty("height", "480");
        jo.addProperty("infoType", "0");
        jo.addProperty("pageSize", "5");
        jo.addProperty("siteguid", "");
        jo.addProperty("title", "");
        jo.addProperty("width", "960");
        // requestByToken3 takes the body and token after the path and base URL.
        return MOACommonAction.requestByToken3("webBuilderWebServiceForMicroPortalImpl/getInfoList",
                "https://gov-portal.example/EpointWebBuilder/rest/", jo, token);
    }

}
