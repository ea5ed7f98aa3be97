/*
 * Fetches the user's counts and the system-alert count through two server tasks, then stores what
 * they return as config strings; the alert count is also pushed to the main tab bar's badge when
 * that fragment exists.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.task.MOAOnlineMessage_GetSysAlertNumTask;
import com.quaralia.mobileoa.task.MOAUser_GetInfoTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 首页角标：未读待办、未读邮件数保存在以模块类名为键的配置中（MOAConfigKeys.UNREAD_TODO / UNREAD_MAIL），
 * 系统提醒数显示在“提醒”标签上
 */
public class MOANotificationAction
{
    BaseTask.BaseTaskCallBack callBack;

    public MOANotificationAction(BaseTask.BaseTaskCallBack callBack)
    {
        this.callBack = callBack;
    }

    /**
     * 结果以任务号196608（用户信息）、196609（系统提醒数）回调
     */
    public void getUserInfo()
    {
        // Both tasks are started without waiting; each reply reaches callBack separately, under
        // its own number.
        new MOAUser_GetInfoTask(196608, callBack).start();
        new MOAOnlineMessage_GetSysAlertNumTask(196609, callBack).start();
    }

    public void setUserInfo(JsonObject result)
    {
        // A missing UserArea yields null here, and getString then stores an empty string for both
        // counts.
        JsonObject userArea = result.getAsJsonObject("UserArea");
        FrmDBService.setConfigValue(MOAConfigKeys.UNREAD_TODO, getString(userArea, "TodoCount"));
        FrmDBService.setConfigValue(MOAConfigKeys.UNREAD_MAIL, getString(userArea, "MailCount"));
    }

    public void setSysAlertMessageNum(JsonObject result)
    {
        String count = getString(result.getAsJsonObject("UserArea"), "Count");
        FrmDBService.setConfigValue(MOAConfigKeys.SYS_ALERT_MESSAGE, count);
        if (FrmMainTabbarFragment.mainTabbarFragment != null) {
            // Tab 0 is updated only while the static tab bar instance exists; otherwise only the
            // stored value changes.
            FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, count);
        }
    }

    private static String getString(JsonObject json, String name)
    {
        JsonElement e = json == null ? null : json.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
