/*
 * Requests one page of favourites, optionally limited to one folder and filtered by a title
 * keyword, as Favorite_GetList_V6. An empty CategoryGuid means all folders.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOACollectionGetLstTask extends BaseTask {

    //收藏夹Guid 空 表示所有
    public String CategoryGuid = "";

    //关键字   可以为空
    public String txtTitle = "";

    //要获取行数
    public int PageSize;

    //当前页
    public int CurrentPageIndex;

    public MOACollectionGetLstTask(int taskId, BaseTaskCallBack refreshCallBack) {
        super(taskId, refreshCallBack);
    }

    @Override
    public Object execute(){
        JsonObject obj = new JsonObject();
        obj.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        obj.addProperty("CategoryGuid", CategoryGuid);
        // An empty txtTitle is still sent, as "", rather than being omitted.
        obj.addProperty("txtTitle", txtTitle);
        obj.addProperty("PageSize", PageSize);
        obj.addProperty("CurrentPageIndex", CurrentPageIndex);
        return MOACommonAction.request(obj,"Favorite_GetList_V6");
    }
}
