/*
 * Removes a favourite by sending the stored user GUID and the caller-set relationGuid as the
 * Favorite_Delete_V6 call. The caller must set relationGuid before execute, or it is sent as JSON
 * null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOACollectDeleteTask extends BaseTask {

    //收藏的Guid
    public String relationGuid;

    public MOACollectDeleteTask(int taskId, BaseTaskCallBack refreshCallBack) {
        super(taskId, refreshCallBack);
    }

    @Override
    public Object execute(){
        JsonObject obj = new JsonObject();
        obj.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        obj.addProperty("RelationGuid", relationGuid);
        return MOACommonAction.request(obj,"Favorite_Delete_V6");
    }
}
