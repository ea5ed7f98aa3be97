/*
 * Asks oauth2/token for a new token using the stored refresh token, through requestByToken5 with
 * an empty body.
 */
package com.quaralia.project.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

/**
 * 用refresh_token刷新Token，判断Token是否过期
 * 
 * 
 */
public class LS_checkTokenExpiredTask extends BaseTask1
{

    public LS_checkTokenExpiredTask(int taskId, BaseTaskCallBack1 callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        // Every parameter, the config refresh token included, is appended to the path as is, with
        // no URL encoding here.
        return MOACommonAction.requestByToken5(new JsonObject(),
                "oauth2/token?grant_type=refresh_token" + "&&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&refresh_token="
                        + FrmDBService.getConfigValue("WSSB_RefreshToken"),
                "https://gov-portal.example/lszwdt/rest/");
    }

}
