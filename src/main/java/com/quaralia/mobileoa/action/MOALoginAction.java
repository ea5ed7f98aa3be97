/*
 * Stores the user details from a login response as config values through FrmDBService, then marks
 * the app as logged in.
 */
package com.quaralia.mobileoa.action;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.security.MDUtil;
import com.google.gson.JsonObject;

/**
 * 单点登录
 */
public class MOALoginAction
{
    /**
     * 保存登录返回的用户信息
     *
     * @param res 登录接口返回的json
     * @param LoginId 登录名
     * @param editText 密码
     */
    public static void setUserInfo(Object res,String LoginId,String editText)
    {
        // The seven required members are all read before anything is saved, so a missing one
        // throws before any value is stored, and the exception reaches the caller.
        JsonObject responseJson = (JsonObject) res;
        JsonObject userAreaJson = responseJson.getAsJsonObject("UserArea");
        String USERGUID = userAreaJson.get("UserGuid").getAsString();
        String DISPLAYNAME = userAreaJson.get("DisplayName").getAsString();
        String OUGUID = userAreaJson.get("OUGuid").getAsString();
        String OUNAME = userAreaJson.get("OUName").getAsString();
        String OAVERSION = userAreaJson.get("OAVersion").getAsString();
        String PHOTOURL = userAreaJson.get("PhotoUrl").getAsString();
        String sequenceId = userAreaJson.get("SequenceId").getAsString();
        // userToken and ValidateType are optional and stay null when absent.
        String token = null;
        if (userAreaJson.has("userToken")) {
            token = userAreaJson.get("userToken").getAsString();
        }
        String validateType = null;
        if (userAreaJson.has("ValidateType")) {
            validateType = userAreaJson.get("ValidateType").getAsString();
        }
        FrmDBService.setConfigValue("MOA_KEY_UserGuid", USERGUID);
        // The same UserGuid is also kept under a separate login-page key.
        FrmDBService.setConfigValue("MOAConfigKeys_LoginPageUserGuid", USERGUID);
        FrmDBService.setConfigValue("MOAConfigKeys_SequenceId", sequenceId);
        FrmDBService.setConfigValue("MOA_KEY_DisplayName", DISPLAYNAME);
        FrmDBService.setConfigValue("MOA_KEY_OUGuid", OUGUID);
        FrmDBService.setConfigValue("MOA_KEY_OUName", OUNAME);
        FrmDBService.setConfigValue("MOA_KEY_OAVersion", OAVERSION);
        FrmDBService.setConfigValue("MOA_KEY_PhotoUrl", PHOTOURL);

        // Optional values are written only when non-empty, so an earlier stored value is kept
        // otherwise.
        if (!TextUtils.isEmpty(LoginId)){
            FrmDBService.setConfigValue("MOA_KEY_LoginId", LoginId);
        }

        if (!TextUtils.isEmpty(editText)){
            // The password is saved as the MDUtil.authPassword result, not as the raw text.
            FrmDBService.setConfigValue("MOA_KEY_PSW",
                    MDUtil.authPassword(editText));
        }

        if (!TextUtils.isEmpty(token)){
            FrmDBService.setConfigValue("MOA_KEY_Token", token);
        }

        if (!TextUtils.isEmpty(validateType)){
            FrmDBService.setConfigValue("MOA_KEY_ValidateType", validateType);
        }

        // Both login flags are set last, after every other value has been saved.
        FrmDBService.setConfigValue("MOA_KEY_ISLogin", "1");
        FrmDBService.setConfigValue("WSSB_IsLogin", "1");
    }
}
