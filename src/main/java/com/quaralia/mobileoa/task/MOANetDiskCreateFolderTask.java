/*
 * Sends the network-disk create-folder request. It carries the stored user guid plus the folder
 * name and parent folder guid, which the caller assigns to the public fields before execute runs.
 * The server's JsonObject reply becomes the task result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOANetDiskCreateFolderTask extends BaseTask
{
    /**
     * Neither field has a default, so an unset one reaches Gson's addProperty as null and is
     * written as a JSON null.
     */
    public String ParentFolderGuid;
    public String FolderName;

    public MOANetDiskCreateFolderTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("FolderName", FolderName);
        jsonObject.addProperty("ParentFolderGuid", ParentFolderGuid);
        JsonObject obj = MOACommonAction.request(jsonObject, "NetHardDisk_CreatFolder_V6");
        return obj;
    }
}
