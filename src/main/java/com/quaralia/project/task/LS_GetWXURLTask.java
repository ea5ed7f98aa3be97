/*
 * Fetches a jump link from getGfyyDetail through requestByToken2 for the caller's keyword and
 * type.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * 获取跳转链接
 * 
 * 
 */
public class LS_GetWXURLTask extends BaseTask1
{
    public String keyword;

    public String type;

    public LS_GetWXURLTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        jo.addProperty("keyword", keyword);
        // A fresh random UUID is sent as userid on every call, so no two requests share a user ID.
        jo.addProperty("userid", UUID.randomUUID().toString());
        jo.addProperty("type", type);
        return MOACommonAction.requestByToken2(jo, "lsextrest/getGfyyDetail",
                "https://gov-portal.example/lszwdt/rest/");
    }

}
