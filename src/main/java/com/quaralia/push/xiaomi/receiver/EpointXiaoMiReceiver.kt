/*
 * Forwards Xiaomi notification events to the IM push delegator and turns registration results into
 * PushResultBean callbacks. Arrivals and clicks go to dealNotification with the codes "1" and "2"
 * and the message content. When providerIMPushDelegator returns null, that forwarding is skipped.
 * Registration results use the shared callback slot that XMPushManagerImpl.register fills.
 */
package com.quaralia.push.xiaomi.receiver

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.util.EpointPushLogUtil
import com.quaralia.push.util.IMPushDelegatorUtil
import com.quaralia.push.xiaomi.XMRegisterCallbackHelper
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * 描述：小米推送消息转发类
 *
 */
class EpointXiaoMiReceiver : PushMessageReceiver() {

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        val delegator = IMPushDelegatorUtil.providerIMPushDelegator()
        delegator?.dealNotification(context, "2", message.content)
        super.onNotificationMessageArrived(context, message)
    }

    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        val delegator = IMPushDelegatorUtil.providerIMPushDelegator()
        delegator?.dealNotification(context, "1", message.content)
        super.onNotificationMessageArrived(context, message)
    }

    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
    }

    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
    }

    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        val command = message.command
        val commandArguments = message.commandArguments
        // The first command argument is taken as the registration id. With no arguments it stays
        // null, and the token becomes "null;xiaomi".
        var mRegId: String? = null
        if (commandArguments != null && commandArguments.size > 0) {
            mRegId = commandArguments[0]
        }
        // Only register commands are handled, and the callback is posted to the main looper so it
        // runs on the main thread.
        if ("register" == command) {
            Handler(Looper.getMainLooper()).post {
                // Result code 0 means success, so id "abc" gives token "abc;xiaomi". Any other
                // code reports result 0 with the SDK's reason.
                if (message.resultCode == 0L) {
                    EpointPushLogUtil.log("xiaomi register success, push token:${mRegId}")
                    XMRegisterCallbackHelper.registerCallback?.invoke(
                        PushResultBean(
                            result = 1,
                            token = "${mRegId};xiaomi",
                            otherToken = mRegId
                        )
                    )

                    // Clearing the slot makes each stored callback fire at most once. A later
                    // result without a new register call invokes nothing.
                    XMRegisterCallbackHelper.registerCallback = null
                } else {
                    EpointPushLogUtil.log("xiaomi register error, push token:${message.reason}")
                    XMRegisterCallbackHelper.registerCallback?.invoke(
                        PushResultBean(
                            result = 0,
                            error = message.reason
                        )
                    )
                    XMRegisterCallbackHelper.registerCallback = null
                }
            }
        }
    }
}
