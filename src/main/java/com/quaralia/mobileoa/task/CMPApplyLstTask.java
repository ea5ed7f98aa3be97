/*
 * Builds a JSON body holding only the current user's GUID and sends it as the GetChangedInfo_V6
 * call to a fixed login-type service URL, returning whatever MOACommonAction.request returns.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 我的申请的待办和已办 任务
 */
public class CMPApplyLstTask extends BaseRequestor {

    @Override
    public Object execute() {
	JsonObject obj = new JsonObject();
	obj.addProperty("UserGuid", MOABaseInfo.getUserGuid());
	String url = "http://oa.example/OALoginTypeWebService/LoginType";
	// Unlike the MOA tasks that pass only a method name, this call also passes an explicit
	// endpoint URL to the request helper.
	return MOACommonAction.request(obj, "GetChangedInfo_V6", url);
    }
}
