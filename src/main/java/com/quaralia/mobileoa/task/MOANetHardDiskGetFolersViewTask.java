/*
 * Requests the folder listing beneath ParentFolderGuid for the stored user. It uses the same
 * command name and payload shape as the other folder-view task, and returns the server's
 * JsonObject reply.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOANetHardDiskGetFolersViewTask extends BaseTask
{
    /**
     * An unset parent defaults to "" rather than null in the outgoing payload.
     */
    public String ParentFolderGuid = "";

    public MOANetHardDiskGetFolersViewTask(int id, BaseTaskCallBack callback)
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
