/*
 * Provides the MQTT fallback: register starts MessageMqttService and stores the result callback in
 * MqttRegisterCallbackHelper, where the service answers it once the connection succeeds or fails.
 * init must run first, because register and unRegister do nothing while the context is null.
 */
package com.quaralia.epointpush

import android.content.Context

import com.quaralia.epointpush.service.MessageMqttService
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.EpointPushLogUtil

class MqttPushManagerImpl : IPushManagerProvider {

    private var mContext: Context? = null

    override fun init(context: Context) {
        this.mContext = context
    }

    override fun enableDebug(isOpen: Boolean) {
        // Debug here only toggles the shared log switch.
        EpointPushLogUtil.openLog = isOpen
    }

    override fun register(result: (PushResultBean) -> Unit) {
        mContext?.let {
            MessageMqttService.startMqttService(it)
            MqttRegisterCallbackHelper.registerCallback = result
        }
    }

    override fun unRegister(issqueezed: Boolean?) {
        mContext?.let { MessageMqttService.stopMqttService(it) }
    }

    override fun scribeAlias(token: String, imei: String) {}
}
