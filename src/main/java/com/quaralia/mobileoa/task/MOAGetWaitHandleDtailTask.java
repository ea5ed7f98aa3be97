/*
 * Fetches a pending item's detail by sending the stored user id and the item id under
 * Handle_GetWaitHandleDetail_V6. The target URL is whatever the caller sets in CustomURL.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 功能：获得待办详情
 * 
 */
public class MOAGetWaitHandleDtailTask extends BaseTask {
	
	public String MessageItemGuid = "";
	/**
	 * Defaults to "" and is passed straight through as the third request argument.
	 */
	public String CustomURL = "";
	
	public MOAGetWaitHandleDtailTask(int taskId, BaseTaskCallBack callBack) {
		super(taskId, callBack);
	}
	
	@Override
	public Object execute() {
		JsonObject postParams = new JsonObject();
		postParams.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		postParams.addProperty("MessageItemGuid", MessageItemGuid);
		return MOACommonAction.request(postParams, "Handle_GetWaitHandleDetail_V6", CustomURL);
	}
}
