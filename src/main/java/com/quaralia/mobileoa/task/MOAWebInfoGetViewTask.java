/*
 * Requests one page of the information notice list for a category, filtered by keyword. It builds
 * a JSON body from the configured user GUID and the three public fields and returns the response
 * of WebInfo_GetView_V6 unchanged.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 信息公告--列表获取WebInfo信息任务
 */
public class MOAWebInfoGetViewTask extends BaseTask
{

	/**
	 * 信息标题
	 */
	public String keyWord;

	/**
	 * 页码
	 */
	public String currentPageIndex;

	/**
	 * 栏目guid
	 */
	public String categoryGuid;

	public MOAWebInfoGetViewTask(int taskId, BaseTaskCallBack callback)
	{
		super(taskId, callback);
	}

	@Override
	public Object execute()
	{
		// 具体的网络请求,如果需要验证用户身份，参数必须传递用户Guid
		JsonObject jsonParam = new JsonObject();
		jsonParam.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		jsonParam.addProperty("KeyWord", keyWord);
		// A null or empty page index falls back to the first page. For example, currentPageIndex
		// "" is sent as "1", while "3" is sent unchanged.
		jsonParam.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
		// The page size is fixed at 20 rows, so the caller's page index counts in blocks of 20.
		jsonParam.addProperty("PageSize", 20);
		jsonParam.addProperty("CategoryGuid", categoryGuid);
		
		return MOACommonAction.request(jsonParam, "WebInfo_GetView_V6");
	}
}
