/*
 * Implements the push-manager provider for Meizu. register stores the caller's result function in
 * MZRegisterCallbackHelper and then asks PushManager to register, and the outcome arrives later in
 * EpointMeiZuReceiver, which invokes and clears that function. Every call reads the app id and key
 * from string resources through the context init stored, so init must come first.
 */
package com.quaralia.push.meizu

import android.content.Context
import com.quaralia.push.R
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.EpointPushLogUtil
import com.meizu.cloud.pushsdk.PushManager

class MZPushManagerImpl : IPushManagerProvider {

    private var mContext: Context? = null

    override fun init(context: Context) {
        mContext = context
    }

    override fun enableDebug(isOpen: Boolean) {
        EpointPushLogUtil.openLog = isOpen
    }

    override fun register(result: (PushResultBean) -> Unit) {
        // This must be set before registering so that the receiver finds it. A second register
        // before the answer replaces the first function, which is then never called.
        MZRegisterCallbackHelper.registerCallback = result
        val appId = mContext?.getString(R.string.epoint_push_meizu_appid)
        val appKey = mContext?.getString(R.string.epoint_push_meizu_appkey)
        PushManager.register(mContext, appId, appKey)
    }

    override fun unRegister(issqueezed: Boolean?) {
        val appId = mContext?.getString(R.string.epoint_push_meizu_appid)
        val appKey = mContext?.getString(R.string.epoint_push_meizu_appkey)

        PushManager.unRegister(mContext, appId, appKey)
    }

    override fun scribeAlias(token: String, imei: String) {
        val appId = mContext?.getString(R.string.epoint_push_meizu_appid)
        val appKey = mContext?.getString(R.string.epoint_push_meizu_appkey)

        PushManager.subScribeAlias(mContext, appId, appKey, token, imei)
    }
}
