/*
 * Adds an item to a favourites folder by sending the stored user GUID with the folder GUID and
 * name, the favourite's name, URL, type and relation GUID as Favorite_Add_V6. FavUrl defaults to
 * "". The other fields are null until set and then appear as JSON null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOACollectionAddTask extends BaseTask {

    //收藏夹guid
    public String CategoryGuid;

    //收藏夹名称
    public String CategoryName;

    //收藏名称
    public String FavName;

    //URL，可为空
    public String FavUrl = "";

    //收藏类型
    public String FavType;

    //关联ID
    public String RelationGuid;

    public MOACollectionAddTask(int taskId, BaseTaskCallBack refreshCallBack) {
        super(taskId, refreshCallBack);
    }

    @Override
    public Object execute(){
        JsonObject obj = new JsonObject();
        obj.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        obj.addProperty("CategoryGuid", CategoryGuid);
        obj.addProperty("CategoryName", CategoryName);
        obj.addProperty("FavName", FavName);
        obj.addProperty("FavUrl", FavUrl);
        obj.addProperty("FavType", FavType);
        // RelationGuid is the same identifier that the check and delete favourite tasks send as
        // their relationGuid.
        obj.addProperty("RelationGuid", RelationGuid);
        return MOACommonAction.request(obj,"Favorite_Add_V6");
    }
}
