/*
 * Registers the device with the vivo push service and reports the outcome through a callback. init
 * must run first, because register, unRegister and the token lookup all read the stored context.
 * register initializes the client and turns push on, then maps the returned state into a
 * PushResultBean on the main thread. enableDebug only toggles the shared logging flag.
 */
package com.quaralia.push.vivo

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.EpointPushLogUtil
import com.vivo.push.PushClient

/**
 * 描述：vivo平台推送管理类
 */
class VivoPushManagerImpl : IPushManagerProvider {

    private var mContext: Context? = null

    override fun init(context: Context) {
        mContext = context
    }

    override fun enableDebug(isOpen: Boolean) {
        EpointPushLogUtil.openLog = isOpen
    }

    override fun register(result: (PushResultBean) -> Unit) {
        PushClient.getInstance(mContext?.applicationContext).initialize()
        // The state callback is reposted to the main looper, so the result callback always runs on
        // the main thread.
        PushClient.getInstance(mContext?.applicationContext).turnOnPush { state ->
            Handler(Looper.getMainLooper()).post {
                // A nonzero state means failure: state 3 gives result 0 and error "error:3". Zero
                // reads the registration id, so id "abc" gives token "abc;vivo" and otherToken
                // "abc".
                if (state != 0) {
                    EpointPushLogUtil.log("vivo register error,error code:${state}")
                    result(
                        PushResultBean(
                            result = 0,
                            error = "error:${state}"
                        )
                    )
                } else {
                    val regId = PushClient.getInstance(mContext).regId
                    EpointPushLogUtil.log("vivo register success, push token:${regId}")
                    result(
                        PushResultBean(
                            result = 1,
                            token = "${regId};vivo",
                            otherToken = regId
                        )
                    )
                }
            }
        }
    }

    override fun unRegister(issqueezed: Boolean?) {
        PushClient.getInstance(mContext).turnOffPush { state ->

        }
    }

    override fun scribeAlias(token: String, imei: String) {

    }
}
