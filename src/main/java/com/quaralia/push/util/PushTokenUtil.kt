/*
 * Helpers for push-token bookkeeping and notification permission: saving a refreshed Huawei token
 * and checking whether the app may post notifications.
 */
package com.quaralia.push.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationManagerCompat

import com.quaralia.frame.core.app.AppUtil
import com.quaralia.frame.core.db.service.FrmDBService as FrmDbUtil
import com.quaralia.core.util.common.CommonInfo
import com.quaralia.frame.core.utils.PermissionUtil
import com.quaralia.push.PushManager

/**
 * 描述　: 推送 token 的相关操作
 */
object PushTokenUtil {

    //缓存将要跳转的类
    var requestPermissionActivity: String = ""

    /**
     * huawei 刷新 token
     */
    fun onNewTokenHuawei(token: String) {
        val oldToken = FrmDbUtil.getConfigValue(PushManager.PUSH_HUAWEI_TOKEN)
        // The stored form carries a vendor suffix, so "abc" becomes "abc;huawei". Comparing in
        // that form means an unchanged token triggers no write and no server update.
        val currToken = "$token;huawei"
        if (currToken != oldToken) {
            FrmDbUtil.setConfigValue(PushManager.PUSH_HUAWEI_TOKEN, currToken)
            //有消息模块才更新
            if (CommonInfo.getInstance().pluginEnable("message")) {
                // The device number is reported only when the message plugin is enabled, but the
                // new token is saved either way.
                PushManager.updateDeviceNum(currToken, null)
            }
        }
    }


    @SuppressLint("ObsoleteSdkInt")
    fun notificationEnable(context: Context): Boolean {
        // From API 33, notifications require the POST_NOTIFICATIONS runtime permission. Older
        // versions use the app-level notification switch, read through the application from
        // AppUtil rather than the given context.
        return if (Build.VERSION.SDK_INT >= 33)
            PermissionUtil.checkPermissionGranted(context, Manifest.permission.POST_NOTIFICATIONS)
        else {
            val notificationManagerCompat = NotificationManagerCompat.from(AppUtil.getApplication())
            notificationManagerCompat.areNotificationsEnabled()
        }
    }
}
