/*
 * Receives HMS push callbacks. Data messages with a non-empty payload go to the IM push delegator
 * tagged "3", and each new token goes both to that delegator, with the application context, and to
 * PushTokenUtil.
 */
package com.quaralia.push.huawei.service

import android.text.TextUtils
import com.quaralia.frame.core.app.AppUtil
import com.quaralia.push.util.EpointPushLogUtil
import com.quaralia.push.util.IMPushDelegatorUtil
import com.quaralia.push.util.PushTokenUtil
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HuaWeiService : HmsMessageService() {
    /**
     * 接收透传消息
     */
    override fun onMessageReceived(message: RemoteMessage) {
        //消息透传内容
        if (!TextUtils.isEmpty(message.data)) {
            // If no delegator is provided, the message is dropped.
            val imService = IMPushDelegatorUtil.providerIMPushDelegator()
            imService?.dealNotification(this, "3", message.data)
        }
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        EpointPushLogUtil.log("Huawei Push onNewToken：$s")
        val imService = IMPushDelegatorUtil.providerIMPushDelegator()
        // The application context is used instead of this service.
        imService?.setPushToken(AppUtil.getApplication(), s)

        PushTokenUtil.onNewTokenHuawei(s)
    }

}
