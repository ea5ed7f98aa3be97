/*
 * Sends only the current user's GUID as the Address_GetAllSecond_V6 call and returns the request
 * helper's result. The constructor just forwards the task id and callback to BaseTask.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 常用组织机构 列表 任务
 * 
 */
public class MOAAddress_GetAllSecondTask extends BaseTask {
    public MOAAddress_GetAllSecondTask(int taskId, BaseTaskCallBack refreshCallBack) {
	super(taskId, refreshCallBack);
    }

    @Override
    public Object execute() {
	JsonObject obj = new JsonObject();
	obj.addProperty("UserGuid", MOABaseInfo.getUserGuid());
	return MOACommonAction.request(obj, "Address_GetAllSecond_V6");
    }
}
