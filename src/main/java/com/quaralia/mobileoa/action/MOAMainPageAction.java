/*
 * Stores the platform's module list as Gson JSON under one config key and rebuilds it on each
 * read; the home-page list is that list filtered by per-user switches kept under the user's Guid
 * joined with each moduleId.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页应用模块：保存平台androidphone.xml中配置的模块，按用户的启用设置给出首页显示的模块
 */
public class MOAMainPageAction
{
    private static final String AppConfigKey = "MOA_KEY_AppConfig";

    /**
     * 保存平台配置的所有模块
     */
    public static void setAppInfo(List<MOAAppConfigModel> list)
    {
        FrmDBService.setConfigValue(AppConfigKey, new Gson().toJson(list));
    }

    /**
     * 所有配置的模块，每次返回新的列表
     */
    public static List<MOAAppConfigModel> getAppConfigList()
    {
        List<MOAAppConfigModel> list = new Gson().fromJson(FrmDBService.getConfigValue(AppConfigKey),
                new TypeToken<List<MOAAppConfigModel>>() {}.getType());
        // Gson yields null when nothing has been stored, so callers always get a list.
        return list == null ? new ArrayList<MOAAppConfigModel>() : list;
    }

    /**
     * 首页显示的模块：用户关闭的模块不显示，最后一个模块（应用管理）始终显示
     */
    public static List<MOAAppConfigModel> getMainPageAppConfigList()
    {
        List<MOAAppConfigModel> list = getAppConfigList();
        List<MOAAppConfigModel> result = new ArrayList<MOAAppConfigModel>();
        String userGuid = FrmDBService.getConfigValue(MOAConfigKeys.UserGuid);
        for (int i = 0; i < list.size(); i++) {
            MOAAppConfigModel model = list.get(i);
            // A switch stored as "0" hides the module; a missing or any other value shows it. With
            // three modules where the second and third are switched off, the result holds the
            // first and third.
            if (i == list.size() - 1 || !"0".equals(FrmDBService.getConfigValue(userGuid + model.moduleId))) {
                result.add(model);
            }
        }
        return result;
    }
}
