/*
 * Subclasses the Honor push message service, and both its message and new-token callbacks do
 * nothing.
 */
package com.quaralia.push.honor.service

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg

class EpointHonorService : HonorMessageService() {

    override fun onMessageReceived(msg: HonorPushDataMsg?) {
    }

    override fun onNewToken(pushToken: String?) {
    }
}
