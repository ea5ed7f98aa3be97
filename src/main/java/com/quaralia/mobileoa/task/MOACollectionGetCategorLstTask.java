/*
 * Fetches the current user's list of favourites folders. It sends only the GUID stored under
 * MOA_KEY_UserGuid as the Favorite_GetCategoryList_V6 call and returns the helper's result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOACollectionGetCategorLstTask extends BaseTask {

    public MOACollectionGetCategorLstTask(int taskId, BaseTaskCallBack refreshCallBack) {
	super(taskId, refreshCallBack);
    }

    @Override
    public Object execute() {
	JsonObject obj = new JsonObject();
	obj.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
	return MOACommonAction.request(obj, "Favorite_GetCategoryList_V6");
    }
}
