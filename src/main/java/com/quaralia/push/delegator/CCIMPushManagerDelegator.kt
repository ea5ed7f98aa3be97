/*
 * Routes a push token into storage according to the device vendor reported by DeviceTypeUtil. MIUI
 * and Flyme devices discard the given token for storage: they fetch the IMEI asynchronously
 * through CCIMUtil, store that instead, and then subscribe an alias through the lazily loaded push
 * manager. Huawei, Honor, Oppo and Vivo devices store the given token directly. Devices of any
 * other vendor store nothing, and init and dealNotification do nothing here.
 */
package com.quaralia.push.delegator

import android.content.Context
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.platform.service.EpointServiceLoader
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.CCIMUtil
import com.quaralia.push.util.DeviceTypeUtil
import com.google.gson.JsonObject

open class CCIMPushManagerDelegator : IIMPushManagerDelegator {

    /**
     * Resolved from the service loader on first access; if it is null, alias subscription is
     * silently skipped.
     */
    val pushManager: IPushManagerProvider? by lazy {
        EpointServiceLoader.getNullable(IPushManagerProvider::class.java)
    }

    override fun init(context: Context, token: String?, result: (String) -> Unit) {
    }

    override fun setPushToken(context: Context, token: String) {
        // The branches are tested in order, so a device reported as MIUI takes the Xiaomi path
        // even if a later vendor check would also match.
        if (DeviceTypeUtil.isMIUI()) {//小米
            setXiaoMiPushToken(context)
        } else if (DeviceTypeUtil.isFlyme()) {//魅族
            setMeiZuPushToken(context, token)
        } else if (DeviceTypeUtil.isHuawei() || DeviceTypeUtil.isHonor() ||
                DeviceTypeUtil.isOppo() || DeviceTypeUtil.isVivo()){
            CCIMUtil.setPushToken(context, token)
        }
    }

    /**
     * Unlike setPushToken, a cached token is stored only for Huawei, Honor, Oppo and Vivo; MIUI
     * and Flyme devices ignore it.
     */
    override fun setCachePushToken(context: Context, token: String) {
        if (DeviceTypeUtil.isHuawei() || DeviceTypeUtil.isHonor() ||
            DeviceTypeUtil.isOppo() || DeviceTypeUtil.isVivo()){
            CCIMUtil.setPushToken(context, token)
        }
    }

    /**
     * 获取设备号imei并保存为推送token
     * 获取到imei时，以imei作为别名进行订阅
     */
    fun setXiaoMiPushToken(context: Context) {
        CCIMUtil.getImei(context, object : SimpleCallBack<String> {
            override fun onResponse(imei: String?) {
                // The IMEI is stored before the alias step even when it is null; the subscription
                // below runs only for a non-null IMEI.
                CCIMUtil.setPushToken(context, imei)
                // The Xiaomi path passes an empty token to scribeAlias, whereas the Flyme path
                // passes the token it received.
                imei?.let { pushManager?.scribeAlias("", imei) }
            }

            // On failure nothing is stored and no alias is subscribed.
            override fun onFailure(status: Int, message: String?, data: JsonObject?) {
            }
        })
    }

    /**
     * 获取设备号imei并保存为推送token
     * 获取到imei时，以推送token和imei订阅别名
     */
    fun setMeiZuPushToken(context: Context, token: String) {
        CCIMUtil.getImei(context, object : SimpleCallBack<String> {
            override fun onResponse(imei: String?) {
                CCIMUtil.setPushToken(context, imei)
                imei?.let { pushManager?.scribeAlias(token, imei)}
            }

            override fun onFailure(status: Int, message: String?, data: JsonObject?) {
            }
        })
    }

    override fun dealNotification(context: Context, notificationtype: String, mesagecontent: String) {

    }

}
