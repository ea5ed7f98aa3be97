/*
 * Registers the device with Xiaomi push, using the app id and key taken from string resources. The
 * result arrives later in a broadcast receiver, so register first stores the callback in
 * XMRegisterCallbackHelper, where the receiver picks it up. init must run first to supply the
 * context.
 */
package com.quaralia.push.xiaomi

import android.content.Context

import com.quaralia.push.R
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.EpointPushLogUtil
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * 描述：小米平台推送管理类
 */
class XMPushManagerImpl : IPushManagerProvider {
    private var mContext: Context? = null

    override fun init(context: Context) {
        mContext = context
    }

    override fun enableDebug(isOpen: Boolean) {
        EpointPushLogUtil.openLog = isOpen
    }

    override fun register(result: (PushResultBean) -> Unit) {
        XMRegisterCallbackHelper.registerCallback = result
        MiPushClient.registerPush(
            mContext,
            mContext?.getString(R.string.epoint_push_xiaomi_appid),
            mContext?.getString(R.string.epoint_push_xiaomi_appkey)
        )
    }

    override fun unRegister(issqueezed: Boolean?) {
        MiPushClient.unregisterPush(mContext)
    }

    override fun scribeAlias(token: String, imei: String) {
        // The alias is set to the imei argument, and token is not used.
        MiPushClient.setAlias(mContext, imei, null)
    }

}
