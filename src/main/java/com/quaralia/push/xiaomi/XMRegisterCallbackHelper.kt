/*
 * Holds the pending Xiaomi registration callback until the receiver consumes it.
 */
package com.quaralia.push.xiaomi

import com.quaralia.push.bean.PushResultBean

/**
 * 描述：小米厂商推送注册反馈管理
 *
 */
object XMRegisterCallbackHelper {
    internal var registerCallback: ((PushResultBean) -> Unit)? = null
}
