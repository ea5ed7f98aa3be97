/*
 * Contract for a push backend: init receives the context before anything else, and register
 * reports its outcome through a callback.
 */
package com.quaralia.push.service.provider

import android.content.Context

import com.quaralia.platform.service.providers.base.IProvider
import com.quaralia.push.bean.PushResultBean

interface IPushManagerProvider : IProvider {

    fun init(context: Context)

    fun register(result: (PushResultBean) -> Unit)

    fun unRegister(issqueezed: Boolean?)

    fun scribeAlias(token: String, imei: String)

    /**
     * 是否开启日志
     */
    fun enableDebug(isOpen: Boolean)
}
