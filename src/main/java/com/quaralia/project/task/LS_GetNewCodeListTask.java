/*
 * Fetches the convenience service module code list for the configured area from getNewCodeList
 * through requestByToken, with isall set to 1.
 */
package com.quaralia.project.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取便民服务模块
 * 
 * 
 */
public class LS_GetNewCodeListTask extends BaseTask1
{

    public LS_GetNewCodeListTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        String area = FrmDBService.getConfigValue("WSSB_Area_Name");
        // 拉萨市 sends App便民服务模块 without prefix; another area name X sends XApp便民服务模块, and a missing
        // config value sends nullApp便民服务模块.
        if (TextUtils.equals(area, "拉萨市")) {
            jo.addProperty("codename", "App便民服务模块");
        }
        else {
            jo.addProperty("codename", area + "App便民服务模块");
        }
        jo.addProperty("isall", "1");
        return MOACommonAction.requestByToken(jo, "lscommonrest/getNewCodeList",
                "https://gov-portal.example/lszwdt/rest/");
    }

}
