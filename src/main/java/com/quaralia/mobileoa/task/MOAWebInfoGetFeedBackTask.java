/*
 * Fetches the feedback view of one information notice. It posts the configured user GUID and
 * infoGuid to WebInfo_GetFeedBackView_V6 and hands the request result back unchanged as the task
 * result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 信息公告--获取信息反馈数据
 */
public class MOAWebInfoGetFeedBackTask extends BaseTask
{

	/**
	 * 信息Guid
	 */
	public String infoGuid;

	public MOAWebInfoGetFeedBackTask(int taskId, BaseTaskCallBack callback)
	{
		super(taskId, callback);
	}

	@Override
	public Object execute()
	{
		JsonObject jsonParam = new JsonObject();
		jsonParam.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		// infoGuid has no default and must be set on the task before it executes.
		jsonParam.addProperty("InfoGuid", infoGuid);
		
		return MOACommonAction.request(jsonParam, "WebInfo_GetFeedBackView_V6");
	}
}
