/*
 * Requests the folder listing under one parent folder of the network disk for the stored user, and
 * returns the JsonObject reply as the task result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOANetDiskGetFolersViewTask extends BaseTask
{
    /**
     * The empty-string default means an unset parent is sent as "" rather than as a JSON null.
     */
    public String ParentFolderGuid = "";

    public MOANetDiskGetFolersViewTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("ParentFolderGuid", ParentFolderGuid);
        JsonObject obj = MOACommonAction.request(jsonObject, "NetHardDisk_GetFolersView_V6");
        return obj;
    }

}
