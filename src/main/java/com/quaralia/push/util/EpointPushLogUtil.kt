/*
 * Writes verbose logs under one tag, gated by a process-wide switch.
 */
package com.quaralia.push.util

import android.util.Log

object EpointPushLogUtil {

    var openLog = false
    fun log(message: String) {
        if (openLog) Log.v("EpointPush", message)
    }
}
