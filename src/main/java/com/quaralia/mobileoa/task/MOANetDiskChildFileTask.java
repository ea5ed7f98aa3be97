/*
 * Lists the files under one network-disk folder by sending the stored user id and the parent
 * folder id under NetHardDisk_GetFilesView_V6.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOANetDiskChildFileTask extends BaseTask {
    /**
     * Must be set before execute; if it is null, it is sent as JSON null.
     */
    public String ParentFolderGuid;


    public MOANetDiskChildFileTask(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject postParams = new JsonObject();
        postParams.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        postParams.addProperty("ParentFolderGuid", ParentFolderGuid);
        return MOACommonAction.request(postParams, "NetHardDisk_GetFilesView_V6");
    }
}
