/*
 * Sends the request that removes sharing from one network-disk item. It is identified by FileGuid
 * together with the stored user guid, and the JsonObject returned by MOACommonAction.request is
 * handed back unchanged.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOANetDiskDeleteShareTask extends BaseTask
{
    /**
     * This must be assigned before execute; if it is left null, it is sent as a JSON null.
     */
    public String FileGuid;

    public MOANetDiskDeleteShareTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("FileGuid", FileGuid);
        JsonObject obj = MOACommonAction.request(json, "NetHardDisk_DeleteShare_V6");
        return obj;
    }
}
