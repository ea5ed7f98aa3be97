/*
 * Builds the same fixed getInfoList request as the tokenless list task, but sends it through
 * requestByToken3 with the token given to the constructor.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取信息列表（带token）
 * 
 * 
 */
public class LS_GetDialogTask_Token extends BaseTask1
{

    private String token;

    public LS_GetDialogTask_Token(int taskId, String token, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
        this.token = token;
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        // Category, paging and size are constants: page index 0, page size 5, 960 by 480, all
        // strings.
        jo.addProperty("cateNum", "021002005");
        jo.addProperty("currentPageIndex", "0");
        jo.addProperty("height", "480");
        jo.addProperty("infoType", "0");
        jo.addProperty("pageSize", "5");
        jo.addProperty("siteguid", "");
        jo.addProperty("title", "");
        jo.addProperty("width", "960");
        // Argument order here is path, base URL, body, token.
        return MOACommonAction.requestByToken3("webBuilderWebServiceForMicroPortalImpl/getInfoList",
                "https://gov-portal.example/EpointWebBuilder/rest/", jo, token);
    }

}
