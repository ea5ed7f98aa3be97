/*
 * Connects the push provider found through EpointServiceLoader with the app's stored config and
 * the device-number upload task. register decides whether to ask the provider for a fresh token or
 * to reuse the tokens saved under PUSH_HUAWEI_TOKEN and PUSH_OTHER_TOKEN. On success, pushRegister
 * stores both tokens, uploads the main one and passes the other to the IM push delegator.
 * PUSH_STATUS becomes "1" after a non-empty device number is uploaded, and "0" after a cleared one
 * or an unRegister. register reads PUSH_STATUS to decide whether to skip re-registration. When no
 * provider implementation is found, pushManager is null and every provider call does nothing.
 */
package com.quaralia.project.push

import android.Manifest
import android.content.Context
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils

import com.quaralia.frame.core.app.AppUtil
import com.quaralia.frame.core.utils.PermissionUtil
import com.quaralia.frame.core.db.service.FrmDBService
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.project.task.BaseTask1
import com.quaralia.project.task.LS_UploadDeviceNumTask
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.IMPushDelegatorUtil

object PushManager {
    var context: Context? = null
    val NOTIFICATION_STATUS = "notificationtatus"//确认过后推送消息处理方式//1启用 0关闭
    val PUSH_STATUS = "pushStatus"//判断是否同步
    val PUSH_HUAWEI_TOKEN = "pushTokenHw"//绑定token
    val PUSH_OTHER_TOKEN = "pushTokenOther"//绑定token
    /**
     * Resolved once, when the object is first used. It is null if no implementation is registered.
     */
    val pushManager = EpointServiceLoader.getNullable<IPushManagerProvider>(IPushManagerProvider::class.java)

    fun init(context: Context) {
        this.context = context
        pushManager?.init(context)
    }

    fun enableDebug(isOpen: Boolean) {
        pushManager?.enableDebug(isOpen)
    }

    fun reRegister(context: Context) {
        pushRegister(context)
    }

    fun register(context: Context) {
        // With notifications allowed, a fresh registration always runs. Otherwise the saved tokens
        // are reused only when PUSH_STATUS is "1".
        if (notificationEnable(context)) {
            // 防止无法动态回调问题
            pushRegister(context)
        } else {
            if (TextUtils.equals("1", FrmDBService.getConfigValue(PUSH_STATUS))) {
                val pushtokenhw = FrmDBService.getConfigValue(PUSH_HUAWEI_TOKEN)
                // 更新设备号
                updateDeviceNum(pushtokenhw)
                //同步环信推送
                val pushTokenOther = FrmDBService.getConfigValue(PUSH_OTHER_TOKEN)
                if (!TextUtils.isEmpty(pushtokenhw)) {
                    IMPushDelegatorUtil.providerIMPushDelegator()?.setCachePushToken(
                        context,
                        pushTokenOther
                    )
                }
            } else {
                pushRegister(context)
            }
        }
    }

    fun unRegister(issqueezed: Boolean?) {
        FrmDBService.setConfigValue(PUSH_STATUS, "0")
        // 挤下线 不注销
        if (issqueezed == false) {
            updateDeviceNum("")
        }
        pushManager?.unRegister(issqueezed)
    }

    fun pushRegister(context: Context) {
        pushManager?.register { pushResult ->
            if (pushResult.result == 1) {
                val otherToken = pushResult.token
                FrmDBService.setConfigValue(PUSH_HUAWEI_TOKEN, otherToken)
                FrmDBService.setConfigValue(PUSH_OTHER_TOKEN, pushResult.otherToken)
                updateDeviceNum(otherToken)
                IMPushDelegatorUtil.providerIMPushDelegator()?.setPushToken(context, pushResult.otherToken ?: "")
            }
        }
    }

    /**
     * 更新reg_id并同步以及状态的变更
     * @param devicenumber
     */
    fun updateDeviceNum(devicenumber: String?) {
        // An empty or null number is sent as "clean", but the callback checks the original
        // argument. So "" sends "clean" and sets PUSH_STATUS to "0", while "abc" sends "abc" and
        // sets it to "1".
        val deviceNumber4 = if (TextUtils.isEmpty(devicenumber)) {
            "clean"
        } else {
            devicenumber
        }
        val deviceNumberTask: LS_UploadDeviceNumTask = LS_UploadDeviceNumTask(
            110,
            object : BaseTask1.BaseTaskCallBack1 {
                override fun refresh(taskId: Int, obj: Any?) {
                    if (TextUtils.isEmpty(devicenumber)) {
                        FrmDBService.setConfigValue(PUSH_STATUS, "0")
                    } else {
                        FrmDBService.setConfigValue(PUSH_STATUS, "1")
                    }
                }
            })
        deviceNumberTask.devicenumber = deviceNumber4
        deviceNumberTask.start()
    }

    /**
     * 系统通知开关
     *
     * @param context
     * @return
     */
    fun notificationEnable(context: Context): Boolean {
        // From API 33, posting notifications is a runtime permission, so its grant is checked.
        // Earlier versions read the app-wide notification switch instead.
        return if (android.os.Build.VERSION.SDK_INT >= 33) {
            PermissionUtil.checkPermissionGranted(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            )
        } else {
            val notificationManager = NotificationManagerCompat.from(
                AppUtil.getApplication()
            )
            notificationManager.areNotificationsEnabled()
        }
    }
}
