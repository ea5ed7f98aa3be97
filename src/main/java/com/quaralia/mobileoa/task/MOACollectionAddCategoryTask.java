/*
 * Creates a new favourites folder from the caller-set description, name, order and parent GUID,
 * sent with the stored user GUID as Favorite_AddCategory_V6. Only OrderNumber defaults to "". The
 * other three fields start null, and Gson writes an unset one as JSON null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOACollectionAddCategoryTask extends BaseTask {

    //描述
    public String txtCatDes;

    //收藏夹名称
    public String CategoryName;

    //排序
    public String OrderNumber = "";

    //收藏父级目录guid
    public String ParentCategoryGuid;

    public MOACollectionAddCategoryTask(int taskId, BaseTaskCallBack refreshCallBack) {
        super(taskId, refreshCallBack);
    }

    @Override
    public Object execute(){
        JsonObject obj = new JsonObject();
        obj.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        // txtCatDes, CategoryName and ParentCategoryGuid have no default, so any left unset is
        // written as JSON null by addProperty.
        obj.addProperty("txtCatDes", txtCatDes);
        obj.addProperty("CategoryName", CategoryName);
        obj.addProperty("OrderNumber", OrderNumber);
        obj.addProperty("ParentCategoryGuid", ParentCategoryGuid);
        return MOACommonAction.request(obj,"Favorite_AddCategory_V6");
    }
}
