/*
 * Uploads a device number with the stored user's guid and name to updateiosdevicenum through
 * requestByToken, tagged with channel mobile.
 */
package com.quaralia.project.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 上传ios设备号到服务器
 * 
 * 
 */
public class LS_UploadDeviceNumTask extends BaseTask1
{

    /**
     * Set before start; the only value not taken from config or constants.
     */
    public String devicenumber;

    public LS_UploadDeviceNumTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        JsonObject jo = new JsonObject();
        jo.addProperty("userguid", FrmDBService.getConfigValue("WSSB_UserAccountguid"));
        jo.addProperty("username", FrmDBService.getConfigValue("WSSB_UserName"));
        // Channel is fixed to mobile for every upload.
        jo.addProperty("channelid", "mobile");
        jo.addProperty("devicenumber", devicenumber);
        return MOACommonAction.requestByToken(jo, "lsapp/updateiosdevicenum",
                "https://gov-portal.example/lszwdt/rest/");
    }
}
