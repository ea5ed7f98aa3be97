/*
 * Requests a token from getWzdsToken through requestByToken with an empty body.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 获取Token
 * 
 * 
 */
public class LS_GetTokenTask extends BaseTask1
{

    public LS_GetTokenTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        // The foreSessionClusterIntercept query parameter is part of the path string passed in.
        return MOACommonAction.requestByToken(new JsonObject(),
                "LS_Interface_XXFB/getWzdsToken?foreSessionClusterIntercept=true",
                "https://gov-portal.example/lszwdt/rest/");

    }

}
