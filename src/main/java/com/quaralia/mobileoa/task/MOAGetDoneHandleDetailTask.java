/*
 * Fetches the detail of an already handled item by sending the stored user id and the item id
 * under Handle_GetWaitHandleDetail_Done_V6.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.google.gson.JsonObject;

/**
 * 功能：获取已办详情
 * 
 */
public class MOAGetDoneHandleDetailTask extends BaseTask {
	
	/**
	 * Defaults to "", so an unset id sends an empty string rather than JSON null.
	 */
	public String MessageItemGuid = "";
	
	public MOAGetDoneHandleDetailTask(int taskId, BaseTaskCallBack callBack) {
		super(taskId, callBack);
	}
	
	@Override
	public Object execute() {
		JsonObject postParams = new JsonObject();
		postParams.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		postParams.addProperty("MessageItemGuid", MessageItemGuid);
		// Uses the three-argument request form with the URL from MOATodoAction.getTodoCustomURL.
		return MOACommonAction.request(postParams,
				"Handle_GetWaitHandleDetail_Done_V6", MOATodoAction.getTodoCustomURL());
	}
}
