/*
 * Wraps an optional IPushManagerProvider so that push tokens are registered, stored in the
 * FrmDbUtil config store and reported to the server. register first asks once for the Android 13
 * notification permission. It then either starts a fresh provider registration through
 * pushRegister or reuses the stored tokens when PUSH_STATUS is "1". A successful registration
 * saves both tokens and uploads the main token through updateDeviceNum when the "message" plugin
 * is enabled; the other token goes to the IM push delegator. updateDeviceNum keeps PUSH_STATUS in
 * step with the upload result, and unRegister clears that status before telling the provider.
 */
package com.quaralia.push

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.quaralia.frame.core.app.AppUtil
import com.quaralia.frame.core.db.service.FrmDBService as FrmDbUtil
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.util.common.CommonInfo
import com.quaralia.frame.core.utils.PermissionUtil
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.IMPushDelegatorUtil
import com.quaralia.push.util.PushTokenUtil
import com.quaralia.frame.core.utils.DialogUtil
import com.google.gson.JsonObject
import java.util.HashMap

object PushManager {
    /**
     * These are config-store keys. PUSH_STATUS reads "1" only after updateDeviceNum has uploaded a
     * non-empty token, and "0" after a clear or unRegister.
     */
    val PUSH_HUAWEI_TOKEN = "pushTokenHw"
    val PUSH_OTHER_TOKEN = "pushTokenOther"
    val PUSH_STATUS = "pushStatus"
    val NOTIFICATION_STATUS = "NOTIFICATION_STATUS"

    /**
     * Resolved once, when the object is first used. When no provider is found this is null, and
     * every call made through it below is skipped, including the registration callback.
     */
    val pushManager = EpointServiceLoader.getNullable(IPushManagerProvider::class.java)

    fun init(context: Context) {
        pushManager?.init(context)
    }

    fun enableDebug(isOpen: Boolean) {
        pushManager?.enableDebug(isOpen)
    }

    /**
     * 重新注册推送
     */
    fun reRegister(context: Context, simpleCallBack: SimpleCallBack<JsonObject>?) {
        // Unlike register, this skips the permission prompt and the stored-token reuse and always
        // asks the provider again.
        pushRegister(context, simpleCallBack)
    }

    /**
     * 注册推送
     */
    fun register(context: Context, simpleCallBack: SimpleCallBack<JsonObject>?) {
        val configValue = FrmDbUtil.getConfigValue(NOTIFICATION_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 安卓13 通知权限弹窗
            if (configValue != "1") {
                // The flag is set before the permission and activity checks, so the prompt is
                // offered at most once. This holds even when no activity is on the stack or the
                // user declines.
                FrmDbUtil.setConfigValue(NOTIFICATION_STATUS, "1")
                if (!PermissionUtil.checkPermissionGranted(context, Manifest.permission.POST_NOTIFICATIONS)) {
                    val activity = AppUtil.getApplication().stackTopActivity
                    if (activity != null) {
                        PushTokenUtil.requestPermissionActivity = activity.localClassName
                        // A runtime request for POST_NOTIFICATIONS applies only to apps targeting
                        // Android 13 or higher. Lower targets get a dialog that opens the settings
                        // screen through setNotification instead, and that dialog is skipped when
                        // isOPPO matches.
                        if (getTargetSdkVersion(context) >= Build.VERSION_CODES.TIRAMISU) {
                            PermissionUtil.startRequestPermissions(
                                activity, arrayOf(
                                    Manifest.permission.POST_NOTIFICATIONS
                                ), 12
                            )
                        } else {
                            if (!isOPPO()) {
                                // The second handler is the cancel action and does nothing.
                                DialogUtil.remindGoSetting(activity, "通知", { _: DialogInterface?, _: Int ->
                                    setNotification()
                                }
                                ) { _: DialogInterface?, _: Int -> }
                            }
                        }
                    }
                }
            }
        }
        // This is true whenever "notificationEnable" is anything but "1", unset included. For
        // example, with the key unset and notifications allowed, a fresh registration runs.
        val value = FrmDbUtil.getConfigValue("notificationEnable") != "1"
        if (value && PushTokenUtil.notificationEnable(context)) {
            pushRegister(context, simpleCallBack)
        } else {
            // With notifications off, or "notificationEnable" set to "1", an earlier successful
            // upload is reused without contacting the provider; without one, registration runs
            // anyway.
            if (TextUtils.equals("1", FrmDbUtil.getConfigValue(PUSH_STATUS))) {
                val token: String = FrmDbUtil.getConfigValue(PUSH_HUAWEI_TOKEN)
                // message 插件启用时才调用 api 上传推送 token
                if (CommonInfo.getInstance().pluginEnable("message") && !TextUtils.isEmpty(token)) {
                    updateDeviceNum(token, simpleCallBack)
                } else {
                    // When no upload happens, the caller still gets a null response, so it always
                    // hears back on this path.
                    simpleCallBack?.onResponse(null)
                }
                val otherToken: String = FrmDbUtil.getConfigValue(PUSH_OTHER_TOKEN)
                if (!TextUtils.isEmpty(token)) {
                    IMPushDelegatorUtil.providerIMPushDelegator()?.setCachePushToken(context, otherToken)
                }
            } else {
                pushRegister(context, simpleCallBack)
            }
        }
    }

    private fun isOPPO(): Boolean {
        return if (Build.MANUFACTURER != null) {
            // Compares the manufacturer ignoring case, so "OPPO" and "oppo" both match.
            Build.MANUFACTURER.equals("oppo", ignoreCase = true)
        } else {
            false
        }
    }

    /**
     *
     * 解除推送注册
     * [simpleCallBack]
     */
    fun unRegister(simpleCallBack: SimpleCallBack<JsonObject>?, issqueezed: Boolean?) {
        // The status is cleared first, whatever the server call below returns.
        FrmDbUtil.setConfigValue(PUSH_STATUS, "0")
        // Only an explicit false triggers the server clear. When issqueezed is true or null, this
        // method never invokes simpleCallBack.
        if (issqueezed == false && CommonInfo.getInstance().pluginEnable("message")) {
            updateDeviceNum("", simpleCallBack)
        }
        pushManager?.unRegister(issqueezed)
    }

    fun pushRegister(context: Context, simpleCallBack: SimpleCallBack<JsonObject>?) {
        // A result of 1 counts as success; any other value is reported to the caller as failure
        // code -1.
        pushManager?.register {
            if (it.result == 1) {
                val token = it.token
                // Both tokens are saved before the upload. A later register reuses them only if
                // updateDeviceNum has since set PUSH_STATUS to "1".
                FrmDbUtil.setConfigValue(PUSH_HUAWEI_TOKEN, token)
                FrmDbUtil.setConfigValue(PUSH_OTHER_TOKEN, it.otherToken)
                // message 插件启用时才调用api上传推送token
                if (CommonInfo.getInstance().pluginEnable("message")) {
                    updateDeviceNum(token, simpleCallBack)
                } else {
                    // Without the message plugin, the caller receives the token directly and
                    // PUSH_STATUS is left unchanged, so the next register registers again.
                    val data = JsonObject()
                    data.addProperty("token", token)
                    simpleCallBack?.onResponse(data)
                }
                // A null otherToken is passed on as an empty string.
                IMPushDelegatorUtil.providerIMPushDelegator()?.setPushToken(context, it.otherToken ?: "")
            } else {
                simpleCallBack?.onFailure(-1, it.error ?: "", null)
            }
        }
    }

    /**
     * 上传华为推送token
     * [devicenumber]
     * [simpleCallBack]
     */
    fun updateDeviceNum(devicenumber: String?, simpleCallBack: SimpleCallBack<JsonObject>?) {
        val map = HashMap<String, String?>()
        map["method"] = "updateDeviceNum"
        // A null or empty devicenumber is sent as "clean", which is how unRegister clears the
        // server-side value. For example, "" becomes "clean".
        map["devicenumber"] = if (TextUtils.isEmpty(devicenumber)) "clean" else devicenumber
        PluginRouter.getInstance().route(AppUtil.getApplication(),
            "message.provider.serverOperation",
            map,
            object : SimpleCallBack<JsonObject> {
                override fun onResponse(t: JsonObject?) {
                    // For a clear request, success ends with PUSH_STATUS "0" and a null response.
                    if (TextUtils.isEmpty(devicenumber)) {
                        FrmDbUtil.setConfigValue(PUSH_STATUS, "0")
                        simpleCallBack?.onResponse(null)
                    } else {
                        FrmDbUtil.setConfigValue(PUSH_STATUS, "1")
                        val data = JsonObject()
                        data.addProperty("token", devicenumber)
                        simpleCallBack?.onResponse(data)
                    }
                }

                override fun onFailure(code: Int, errorText: String?, data: JsonObject?) {
                    // A failed clear is still answered as a null success with status "0". A failed
                    // upload is passed on unchanged, and PUSH_STATUS keeps its old value.
                    if (TextUtils.isEmpty(devicenumber)) {
                        FrmDbUtil.setConfigValue(PUSH_STATUS, "0")
                        simpleCallBack?.onResponse(null)
                    } else {
                        simpleCallBack?.onFailure(code, errorText, data)
                    }
                }
            })
    }

    /**
     * Returns 0 when the package lookup fails, so register treats the app as targeting below 13
     * and shows the settings dialog.
     */
    fun getTargetSdkVersion(context: Context): Int {
        var targetSdkVersion = 0
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            targetSdkVersion = info.applicationInfo!!.targetSdkVersion
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return targetSdkVersion
    }

    fun setNotification() {
        val intent = Intent()
        try {
            // Android O and later use the app notification settings action with the package extra.
            // Earlier versions only receive the app_package and app_uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra(
                    "android.provider.extra.APP_PACKAGE",
                    AppUtil.getApplication().packageName
                )
                intent.putExtra("android.provider.extra.CHANNEL_ID", AppUtil.getApplication().applicationInfo.uid)
            } else {
                intent.putExtra("app_package", AppUtil.getApplication().packageName)
                intent.putExtra("app_uid", AppUtil.getApplication().applicationInfo.uid)
            }
            // The flag is needed because the activity is started from the application context, not
            // from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppUtil.getApplication().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the first launch throws, the same intent is reused for the app details screen of
            // this package, so the extras set earlier are still on it.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.putExtra("package", AppUtil.getApplication().packageName)
            intent.data = Uri.fromParts("package", AppUtil.getApplication().packageName, null)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppUtil.getApplication().startActivity(intent)
        }
    }
}
