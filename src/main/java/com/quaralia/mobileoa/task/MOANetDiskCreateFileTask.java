/*
 * Builds and sends the network-disk create-file request. execute reads the current user's guid
 * from stored config at call time and adds the file name, parent folder and length that the caller
 * set on the public fields beforehand. It returns whatever MOACommonAction.request gives back for
 * that command, unchanged.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOANetDiskCreateFileTask extends BaseTask
{
    public String parentfolderguid = "";
    public long FileLength = 0;
    public String FileContent = "";
    public String FileName = "";

    public MOANetDiskCreateFileTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        jsonObject.addProperty("FileName", FileName);
        jsonObject.addProperty("ParentFolderGuid", parentfolderguid);
        // The long goes through Gson's Number overload, so the length is sent as a JSON number and
        // is 0 unless the caller set it.
        jsonObject.addProperty("FileContentLength", FileLength);
        jsonObject.addProperty("FileContent", "");
        JsonObject obj = MOACommonAction.request(jsonObject, "NetHardDisk_CreatFile_V6");
        return obj;
    }
}
