/*
 * Posts text to getTibetanText through requestByToken and hands the server's response to the
 * callback.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取藏文
 * 
 * 
 */
public class LS_GetTibetanTextTask extends BaseTask1
{

    /**
     * Set before start; the only field in the request body.
     */
    public String text;

    public LS_GetTibetanTextTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        jo.addProperty("text", text);
        return MOACommonAction.requestByToken(jo, "LS_Interface_XXFB/getTibetanText",
                "https://gov-portal.example/lszwdt/rest/");
    }
}
