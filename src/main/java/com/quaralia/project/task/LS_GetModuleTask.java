/*
 * Fetches the home page module code list for the configured area from getNewCodeList through
 * requestByToken, with isall set to 1.
 */
package com.quaralia.project.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取首页模块
 * 
 * 
 */
public class LS_GetModuleTask extends BaseTask1
{

    public String codename;

    public LS_GetModuleTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        String area = FrmDBService.getConfigValue("WSSB_Area_Name");
        // For 拉萨市 the code name has no prefix; any other area name X gives XApp首页模块, and a missing
        // config value gives nullApp首页模块.
        if (TextUtils.equals(area, "拉萨市")) {
            jo.addProperty("codename", "App首页模块");
        }
        else {
            jo.addProperty("codename", area + "App首页模块");
        }
        jo.addProperty("isall", "1");
        return MOACommonAction.requestByToken(jo, "lscommonrest/getNewCodeList",
                "https://gov-portal.example/lszwdt/rest/");
    }

}
