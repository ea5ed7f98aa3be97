/*
 * Fetches the centers of the configured area by posting its area code to getCenterByAreacode
 * through requestByToken2.
 */
package com.quaralia.project.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取中心
 * 
 * 
 */
public class LS_GetCenterTask extends BaseTask1
{

    public LS_GetCenterTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        // The area code is read from stored config on the worker thread, each time execute runs.
        jo.addProperty("areacode", FrmDBService.getConfigValue("WSSB_Area"));
        return MOACommonAction.requestByToken2(jo, "queueInformation/getCenterByAreacode",
                "https://gov-portal.example/lszwdt/rest/");
    }
}
