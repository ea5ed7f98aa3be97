/*
 * Requests one page of the user directory. The caller sets CurrentPageIndex and PageSize, and
 * these go out with the user GUID, an empty ParentOUGuid and an empty KeyWord as the
 * Address_GetAllUserList_V6 call. The body is logged before sending.
 */
package com.quaralia.mobileoa.task;

import android.util.Log;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 人员列表 任务
 * 
 */
public class MOAAddress_GetAllUserListTask extends BaseTask {

    /**
     * Held as a String, so it is sent as a JSON string, while PageSize goes out as a JSON number.
     * If never set, it is sent as JSON null.
     */
    public String CurrentPageIndex;

    /**
     * Defaults to 0 when the caller does not set it, and 0 is then sent as the page size.
     */
    public int PageSize;

    public MOAAddress_GetAllUserListTask(int taskId, BaseTaskCallBack refreshCallBack) {
	super(taskId, refreshCallBack);
    }

    @Override
    public Object execute() {
	JsonObject obj = new JsonObject();
	obj.addProperty("UserGuid", MOABaseInfo.getUserGuid());
	obj.addProperty("ParentOUGuid", "");
	obj.addProperty("KeyWord", "");
	obj.addProperty("CurrentPageIndex", CurrentPageIndex);
	obj.addProperty("PageSize", PageSize);
	// Writes the full request body, including the user GUID, to the Android log under the tag
	// GetAllUserListTask.
	Log.i("GetAllUserListTask", obj.toString());
	return MOACommonAction.request(obj, "Address_GetAllUserList_V6");
    }

}
