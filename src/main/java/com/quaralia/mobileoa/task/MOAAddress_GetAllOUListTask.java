/*
 * Requests the organisation-unit list for the current user by sending UserGuid and an empty
 * ParentOUGuid as the Address_GetAllOUList_V6 call; the task id and callback go to BaseTask.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 组织机构列表 任务
 * 
 */
public class MOAAddress_GetAllOUListTask extends BaseTask {
    public MOAAddress_GetAllOUListTask(int taskId, BaseTaskCallBack refreshCallBack) {
	super(taskId, refreshCallBack);
    }

    @Override
    public Object execute() {
	JsonObject obj = new JsonObject();
	obj.addProperty("UserGuid", MOABaseInfo.getUserGuid());
	// Always sent as an empty string. The task offers no way to ask for the children of a specific
	// parent unit.
	obj.addProperty("ParentOUGuid", "");
	return MOACommonAction.request(obj, "Address_GetAllOUList_V6");
    }
}
