/*
 * Fetches item categories by theme for the configured area from getTaskKindsByThemes through
 * requestByToken, sending the caller's user type.
 */
package com.quaralia.project.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 事项分类信息
 * 
 * 
 */
public class LS_GetTaskKindsByThemesTask extends BaseTask1
{

    /**
     * Set before start; sent as usertype.
     */
    public String usertype;

    public LS_GetTaskKindsByThemesTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        jo.addProperty("usertype", usertype);
        // ispcuse goes out as the number 0, unlike the string values in the other tasks.
        jo.addProperty("ispcuse", 0);
        jo.addProperty("areacode", FrmDBService.getConfigValue("WSSB_Area"));
        return MOACommonAction.requestByToken(jo, "zwdtTask/getTaskKindsByThemes",
                "https://gov-portal.example/lszwdt/rest/");
    }

}
