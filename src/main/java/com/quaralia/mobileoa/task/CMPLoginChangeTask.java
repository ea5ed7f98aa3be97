/*
 * Sends a login-method change request for the current user. The caller sets the four public fields
 * before execute runs. They become the StartDate, EndDate, Reason and PVIGuid properties, sent as
 * LoginChange_V6 to the same fixed login-type URL used by CMPApplyLstTask.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 提交登录方式变更申请 任务
 */
public class CMPLoginChangeTask extends BaseRequestor {

    /**
     * Must be set before execute. If left null, Gson's addProperty stores it as JSON null rather
     * than omitting the key.
     */
    public String enddate;
    public String reason;
    public String PVIGuid;
    public String startdate;

    @Override
    public Object execute() {
	// The JSON keys use the server's capitalisation (StartDate, EndDate), not the field names, so
	// renaming a field does not change the request.
	JsonObject obj = new JsonObject();
	obj.addProperty("UserGuid", MOABaseInfo.getUserGuid());
	obj.addProperty("StartDate", startdate);
	obj.addProperty("EndDate", enddate);
	obj.addProperty("Reason", reason);
	obj.addProperty("PVIGuid", PVIGuid);
	String url = "http://oa.example/OALoginTypeWebService/LoginType";
	return MOACommonAction.request(obj, "LoginChange_V6", url);
    }
}
