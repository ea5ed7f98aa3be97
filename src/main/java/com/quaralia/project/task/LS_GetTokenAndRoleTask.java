/*
 * Exchanges the stored WSSB_AccessToken for a token from appQJRest/getToken, through
 * requestByToken6Form against a base URL separate from the other tasks.
 */
package com.quaralia.project.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取Token和角色信息
 */
public class LS_GetTokenAndRoleTask extends BaseTask1
{

    public LS_GetTokenAndRoleTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        // Read from config when execute runs, on the worker thread.
        jo.addProperty("access_token", FrmDBService.getConfigValue("WSSB_AccessToken"));
        return MOACommonAction.requestByToken6Form(jo, "rest/appQJRest/getToken", "https://gov-portal.example/szhdt/");
    }

}
