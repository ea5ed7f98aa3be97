/*
 * Chooses one push implementation for the running device in init and forwards every later call to
 * it. The device checks run in a fixed order, so a device matching more than one check gets the
 * first match, from Huawei down to Oppo. MQTT is used only when no vendor matches, and then only
 * if the mqtt-enable string resource equals "1"; otherwise there is no delegate. The other methods
 * forward null-safely, so before init, or with no delegate, they do nothing.
 */
package com.quaralia.epointpush

import android.content.Context

import com.quaralia.push.R
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.honor.HonorPushManagerImpl
import com.quaralia.push.huawei.HWPushManagerImpl
import com.quaralia.push.meizu.MZPushManagerImpl
import com.quaralia.push.oppo.OppoPushManagerImpl
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.DeviceTypeUtil
import com.quaralia.push.util.EpointPushLogUtil
import com.quaralia.push.vivo.VivoPushManagerImpl
import com.quaralia.push.xiaomi.XMPushManagerImpl

/**
 * 推送代理实现类
 */
class EpointPushManagerImpl : IPushManagerProvider {

    /**
     * Delegate picked by init; null when no vendor matched and MQTT is off, or when building it
     * threw ClassNotFoundException.
     */
    var pushManagerImpl: IPushManagerProvider? = null
    private var context: Context? = null

    override fun init(context: Context) {
        this.context = context
        try {
            pushManagerImpl = when {
                DeviceTypeUtil.isHuawei() -> { EpointPushLogUtil.log("pushtype:huawei"); HWPushManagerImpl() }
                DeviceTypeUtil.isHonor() -> { EpointPushLogUtil.log("pushtype:honor"); HonorPushManagerImpl() }
                DeviceTypeUtil.isXiaomi() -> { EpointPushLogUtil.log("pushtype:xiaomi"); XMPushManagerImpl() }
                DeviceTypeUtil.isMeizu() -> { EpointPushLogUtil.log("pushtype:meizu"); MZPushManagerImpl() }
                DeviceTypeUtil.isVivo() -> { EpointPushLogUtil.log("pushtype:vivo"); VivoPushManagerImpl() }
                DeviceTypeUtil.isOppo() -> { EpointPushLogUtil.log("pushtype:oppo"); OppoPushManagerImpl() }
                else -> {
                    if (context.getString(R.string.epoint_push_mqtt_enable) == "1") {
                        EpointPushLogUtil.log("pushtype:mqtt")
                        MqttPushManagerImpl()
                    } else {
                        null
                    }
                }
            }
        } catch (throwable: ClassNotFoundException) {
            // A ClassNotFoundException while building the delegate leaves no delegate, so later
            // calls become no-ops instead of crashing.
            pushManagerImpl = null
        }
        pushManagerImpl?.init(context)
    }

    override fun enableDebug(isOpen: Boolean) {
        pushManagerImpl?.enableDebug(isOpen)
    }

    override fun register(result: (PushResultBean) -> Unit) {
        pushManagerImpl?.register { result(it) }
    }

    override fun unRegister(issqueezed: Boolean?) {
        // Only an explicit false is forwarded; true or null skip unregistering entirely.
        if (issqueezed == false) {
            pushManagerImpl?.unRegister(issqueezed)
        }
    }

    override fun scribeAlias(token: String, imei: String) {
        pushManagerImpl?.scribeAlias(token, imei)
    }
}
