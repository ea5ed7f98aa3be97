/*
 * Deletes a favourites folder by sending the stored user GUID and the caller-set CategoryGuid as
 * Favorite_DeleteCategory_V6. An unset CategoryGuid is sent as JSON null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOACollectionDelCategoryTask extends BaseTask {

    //要删除的分类guid
    public String CategoryGuid;

    public MOACollectionDelCategoryTask(int taskId, BaseTaskCallBack refreshCallBack) {
	super(taskId, refreshCallBack);
    }

    @Override
    public Object execute() {
	JsonObject obj = new JsonObject();
	obj.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
	obj.addProperty("CategoryGuid", CategoryGuid);
	return MOACommonAction.request(obj, "Favorite_DeleteCategory_V6");
    }
}
