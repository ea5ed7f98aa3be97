/*
 * Updates an existing favourites folder. It sends the stored user GUID together with the folder's
 * description, name, sort order, parent folder and own GUID as Favorite_EditCategory_V6. Every
 * field defaults to "", so any field the caller leaves unset goes to the server as an empty string
 * rather than null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOACollectEditCategoryTask extends BaseTask {

    //描述
    public String txtCatDes = "";

    //收藏夹名称
    public String CategoryName = "";

    //排序
    public String OrderNumber = "";

    //收藏父级目录guid
    public String ParentCategoryGuid = "";

    //收藏guid
    public String CategoryGuid = "";

    public MOACollectEditCategoryTask(int taskId, BaseTaskCallBack refreshCallBack) {
        super(taskId, refreshCallBack);
    }

    @Override
    public Object execute(){
        JsonObject obj = new JsonObject();
        obj.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        obj.addProperty("txtCatDes", txtCatDes);
        obj.addProperty("CategoryName", CategoryName);
        obj.addProperty("OrderNumber", OrderNumber);
        obj.addProperty("ParentCategoryGuid", ParentCategoryGuid);
        // CategoryGuid identifies which folder is edited. Left as "", the request names no folder.
        obj.addProperty("CategoryGuid", CategoryGuid);
        return MOACommonAction.request(obj,"Favorite_EditCategory_V6");
    }
}
