/*
 * Holds the one pending register callback, which MqttPushManagerImpl sets and MessageMqttService
 * invokes and then clears.
 */
package com.quaralia.epointpush

import com.quaralia.push.bean.PushResultBean

object MqttRegisterCallbackHelper {
    internal var registerCallback: ((PushResultBean) -> Unit)? = null
}
