/*
 * Sends the network-disk delete request for the item named by FileGuid. The current user's guid is
 * read from config when execute runs, and the server's JsonObject reply is returned as the task
 * result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOANetDiskDeleteTask extends BaseTask
{
    /**
     * This is the only caller-supplied input, and it must be set before execute is called.
     */
    public String FileGuid;

    public MOANetDiskDeleteTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("FileGuid", FileGuid);
        JsonObject obj = MOACommonAction.request(jsonObject, "NetHardDisk_Delete_V6");
        return obj;
    }
}
