/*
 * Asks the server whether the item identified by relationGuid is already in the user's favourites.
 * It sends the stored user GUID and the relation GUID as Favorite_HasCollect_V6 and returns the
 * helper's result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOACollectChecTask extends BaseTask {

    ///body类型参数
    //收藏guid
    public String relationGuid;
    public MOACollectChecTask(int taskId, BaseTaskCallBack refreshCallBack) {
        super(taskId, refreshCallBack);
    }

    @Override
    public Object execute(){
        JsonObject obj = new JsonObject();
        // The user GUID comes from the MOA_KEY_UserGuid config value rather than from MOABaseInfo,
        // which the address-book tasks use.
        obj.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        obj.addProperty("RelationGuid", relationGuid);
        return MOACommonAction.request(obj,"Favorite_HasCollect_V6");
    }
}
