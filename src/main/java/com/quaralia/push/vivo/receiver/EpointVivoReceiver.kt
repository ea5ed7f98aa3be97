/*
 * Receives vivo push events. The notification-click and registration-id overrides have empty
 * bodies, so neither event is acted on.
 */
package com.quaralia.push.vivo.receiver

import android.content.Context

import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

/**
 * 描述：vivo推送消息接收类
 */
class EpointVivoReceiver : OpenClientPushMessageReceiver() {
    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
    }

    override fun onReceiveRegId(context: Context?, regId: String?) {
    }
}
