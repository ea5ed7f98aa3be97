/*
 * Fetches one page of handled items. The stored user id and four caller-set strings are sent under
 * Handle_GetHandleList_YiBan_V6 to the URL from MOATodoAction.getTodoCustomURL.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.google.gson.JsonObject;

/**
 * 功能：获取已办
 * 
 */
public class MOAGetHandleListTask extends BaseTask {
	
	public String KeyWord;
	
	public String HandleType;
	
	/**
	 * No default is applied, unlike the mail list task, so the caller must set the page index.
	 */
	public String CurrentPageIndex;
	
	public String PageSize;
	
	public MOAGetHandleListTask(int taskId, BaseTaskCallBack callBack) {
		super(taskId, callBack);
	}
	
	@Override
	public Object execute() {
		JsonObject postParams = new JsonObject();
		postParams.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		postParams.addProperty("KeyWord", KeyWord);
		postParams.addProperty("HandleType", HandleType);
		postParams.addProperty("CurrentPageIndex", CurrentPageIndex);
		// PageSize is sent as a string here, whereas the mail list sends a number.
		postParams.addProperty("PageSize", PageSize);
		return MOACommonAction.request(postParams, "Handle_GetHandleList_YiBan_V6",
				MOATodoAction.getTodoCustomURL());
	}
	
}
