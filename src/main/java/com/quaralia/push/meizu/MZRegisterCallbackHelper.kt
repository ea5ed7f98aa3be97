/*
 * Holds the one pending Meizu register callback shared with EpointMeiZuReceiver.
 */
package com.quaralia.push.meizu

import com.quaralia.push.bean.PushResultBean

object MZRegisterCallbackHelper {
    internal var registerCallback: ((PushResultBean) -> Unit)? = null
}
