/*
 * Sends any caller-built request: set paras, method and url, then start, and execute posts paras
 * through requestByToken.
 */
package com.quaralia.project.task;

import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 调用自己服务端接口的任务
 * 
 * 
 */
public class LS_HttpRequest_CommonTask extends BaseTask1
{

    /**
     * 请求参数
     */
    public JsonObject paras;

    /**
     * 路径
     */
    public String url;

    public String method;

    public String pictureFile;

    public LS_HttpRequest_CommonTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        // Adds pictureFile into the caller's paras object itself, so paras must be set before
        // start.
        paras.addProperty("pictureFile", pictureFile);
        return MOACommonAction.requestByToken(paras, method, url);

    }

}
