/*
 * Fetches the code list named App请假模块 from getZwdtCodeList through requestByToken; the name is
 * fixed, not area-dependent.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取App请假模块
 * 
 * 
 */
public class LS_GetZwdtCodeListTask extends BaseTask1
{

    public LS_GetZwdtCodeListTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        // Unlike the module tasks, no area prefix is added here.
        jo.addProperty("codename", "App请假模块");
        return MOACommonAction.requestByToken(jo, "lscommonrest/getZwdtCodeList",
                "https://gov-portal.example/lszwdt/rest/");
    }

}
