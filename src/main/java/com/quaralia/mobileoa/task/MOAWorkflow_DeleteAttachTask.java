/*
 * Asks the server to delete one attachment. It posts the configured user GUID together with the
 * message item GUID and material instance GUID to Workflow_DeleteAttach_V6 and returns the request
 * result as the task result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 删除附件
 */
public class MOAWorkflow_DeleteAttachTask extends BaseTask
{

	public String MessageItemGuid;

	public String MaterialInstanceGuid;

	public MOAWorkflow_DeleteAttachTask(int taskId, BaseTaskCallBack callback)
	{
		super(taskId, callback);
	}

	@Override
	public Object execute()
	{
		// 具体的网络请求,如果需要验证用户身份，参数必须传递用户Guid
		JsonObject jsonParam = new JsonObject();
		jsonParam.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		// Both GUID fields are sent exactly as the caller assigned them, because execute applies
		// no defaults or checks.
		jsonParam.addProperty("MessageItemGuid", MessageItemGuid);
		jsonParam.addProperty("MaterialInstanceGuid", MaterialInstanceGuid);

		return MOACommonAction.request(jsonParam, "Workflow_DeleteAttach_V6");
	}
}
