/*
 * Returns the category tree entries under ParentGuid. When isGetLocalData is set, it reads only
 * the local store. Otherwise it requests the whole tree for the configured user from the server,
 * saves it through MOAWebInfoAction, and then reads the local store again.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAWebInfoAction;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 信息公告--左边菜单获取CateGoryTree信息任务
 */
public class MOAWebInfoGetCateGoryTreeTask extends BaseTask
{

	/**
	 * 是否返回本地数据,默认是
	 */
	public boolean isGetLocalData = true;

	/**
	 * 父节点Guid
	 */
	public String ParentGuid = "";

	public MOAWebInfoGetCateGoryTreeTask(int taskId, BaseTaskCallBack callback)
	{
		super(taskId, callback);
	}

	@Override
	public Object execute()
	{
		// A null parent is treated as the empty-string parent, so both lookups below get a
		// non-null key.
		if (ParentGuid == null)
			ParentGuid = "";
		if (isGetLocalData)
		{
			return MOAWebInfoAction.getWebInfoFromSql(ParentGuid);
		}

		JsonObject jsonParam = new JsonObject();
		jsonParam.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));

		JsonObject jsonObject = MOACommonAction.request(jsonParam, "WebInfo_GetCateGoryTree_V6");
		// With no server response the task returns null and leaves the local data as it was.
		if (jsonObject == null)
			return null;

		// This save must run before the local read below, so that the read sees the tree just
		// fetched.
		MOAWebInfoAction.setWebInfo(jsonObject);

		// 本地读取失败时返回服务器原始数据
		List<MOAWebInfoCateGoryModel> list = MOAWebInfoAction.getWebInfoFromSql(ParentGuid);
		return list != null ? list : jsonObject;
	}
}
