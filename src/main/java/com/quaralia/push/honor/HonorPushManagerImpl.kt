/*
 * Adapts the Honor push SDK to IPushManagerProvider. init must run first to initialise the client.
 * register then fetches the token asynchronously and reports it through a PushResultBean callback,
 * and unRegister deletes the token. Outcomes are logged through EpointPushLogUtil, and enableDebug
 * sets its openLog flag; alias subscription does nothing here.
 */
package com.quaralia.push.honor

import android.content.Context
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.EpointPushLogUtil
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient

/**
 * @Description: 荣耀推送
 */
open class HonorPushManagerImpl : IPushManagerProvider {

    private var mContext: Context? = null

    override fun init(context: Context) {
        mContext = context
        HonorPushClient.getInstance().init(context, false)
    }
    override fun enableDebug(isOpen: Boolean) {
        EpointPushLogUtil.openLog = isOpen
    }

    override fun register(result: (pushResultBean: PushResultBean) -> Unit) {
        HonorPushClient.getInstance().getPushToken(object: HonorPushCallback<String?> {
            override fun onSuccess(pushToken: String?) {
                // Result 1 marks success; the token gets a vendor suffix, so "abc" is reported as
                // "abc;honor", while otherToken keeps the raw value.
                result.invoke(PushResultBean(1, pushToken + ";honor", pushToken, null))
                EpointPushLogUtil.log("honor register success , pushToken:$pushToken")
            }
            override fun onFailure(errorCode: Int, errorString: String) {
                // Result 0 marks failure; both tokens are null and the error text joins the SDK
                // code and message.
                result.invoke(PushResultBean(0, null, null, "错误码:${errorCode};错误信息:${errorString}"))
                EpointPushLogUtil.log("honor register error , errorCode:$errorCode,errorString:$errorString")
            }
        })
    }


    /**
     * The issqueezed argument is ignored, and the deletion outcome is only logged, never reported
     * to the caller.
     */
    override fun unRegister(issqueezed: Boolean?) {
        HonorPushClient.getInstance().deletePushToken(object : HonorPushCallback<Void> {
            override fun onSuccess(pushToken: Void?) {
                EpointPushLogUtil.log("honor unregister success")
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                EpointPushLogUtil.log("honor unregister error , errorCode:$errorCode,errorString:$errorString")
            }
        })
    }

    override fun scribeAlias(token: String, imei: String) {
    }

}
