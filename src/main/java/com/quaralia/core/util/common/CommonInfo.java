/*
 * Gathers app-wide state from several sources behind one lazily created singleton. Plugin
 * registration comes from PluginRouter, string resources and notification permission come from the
 * application context, and login state and user id come from the framework config table through
 * FrmDBService. The methods keep no state of their own, so every call reads the current value.
 */
package com.quaralia.core.util.common;

import android.support.v4.app.NotificationManagerCompat;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.plugin.router.PluginRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的公共信息：插件、应用配置、登录用户
 */
public class CommonInfo {
    private static CommonInfo instance;

    public static synchronized CommonInfo getInstance() {
        if (instance == null) {
            instance = new CommonInfo();
        }
        return instance;
    }

    /**
     * 插件已启用：它的 ApplicationLogic 已向 PluginRouter 注册了 provider
     */
    public boolean pluginEnable(String pluginName) {
        return PluginRouter.getInstance().hasPlugin(pluginName);
    }

    /**
     * 应用的同名字符串资源，没有时为空串
     */
    public String getAppStringValue(String key) {
        // Resolves the resource by name at run time. getIdentifier returns 0 when no string named
        // key exists, and the next line turns that into an empty string.
        int id = AppUtil.getApplicationContext().getResources().getIdentifier(key, "string",
                AppUtil.getApplicationContext().getPackageName());
        return id == 0 ? "" : AppUtil.getApplicationContext().getString(id);
    }

    /**
     * 系统是否允许本应用显示通知
     */
    public boolean isLocalNotifyEnable() {
        return NotificationManagerCompat.from(AppUtil.getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * 用户已登录（同 MOACommonAction.isLogin 的标记）
     */
    public boolean isLogin() {
        // Only the stored value "1" counts as logged in. A missing key reads as "" from
        // getConfigValue and therefore as logged out.
        return "1".equals(FrmDBService.getConfigValue("WSSB_IsLogin"));
    }

    /**
     * 当前登录用户，userguid 为其用户标识
     */
    public JSONObject getUserInfo() {
        JSONObject userInfo = new JSONObject();
        try {
            // The id is "" when the key was never stored, since getConfigValue returns "" for
            // missing keys.
            userInfo.put("userguid", FrmDBService.getConfigValue("WSSB_UserAccountguid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }
}
