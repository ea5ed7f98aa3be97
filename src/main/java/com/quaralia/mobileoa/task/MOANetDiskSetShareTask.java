/*
 * Sends the share settings for one network-disk item. The settings are the item's guid and type,
 * an optional time window, and three recipient lists for users, roles and organisational units.
 * execute copies every public field into the payload under its own key, adds the stored user guid,
 * and returns the server's JsonObject reply.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOANetDiskSetShareTask extends BaseTask
{
    /**
     * Every field defaults to "", so any field the caller leaves untouched is still sent as an
     * empty string and never as a JSON null. The list fields are single strings that are passed
     * through as given, with no splitting or joining.
     */
    public String FileGuid = "";
    public String FileType = "";
    public String RoleGuidList = "";
    public String OuGuidList = "";
    public String UserGuidList = "";
    public String FromDateTime = "";
    public String ToDateTime = "";

    public MOANetDiskSetShareTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("FileGuid", FileGuid);
        json.addProperty("FileType", FileType);
        json.addProperty("FromDateTime", FromDateTime);
        json.addProperty("ToDateTime", ToDateTime);
        json.addProperty("UserGuidList", UserGuidList);
        json.addProperty("RoleGuidList", RoleGuidList);
        json.addProperty("OuGuidList", OuGuidList);
        JsonObject obj = MOACommonAction.request(json, "NetHardDisk_SettingShare_V6");
        return obj;
    }
}
