/*
 * Plugin entry that maps a request's "method" field to PushManager calls. Register and unregister
 * each accept both an XG-named method and a generic one. Flags arrive as strings and count as true
 * only when they equal "1" exactly. An unknown or missing method does nothing, and the callback is
 * never invoked.
 */
package com.quaralia.push.plugin

import android.content.Context
import android.text.TextUtils

import com.quaralia.core.net.SimpleCallBack
import com.quaralia.plugin.PluginAction
import com.quaralia.push.PushManager
import com.google.gson.Gson
import com.google.gson.JsonObject

open class OperationAction : PluginAction() {
    private var gson: Gson? = null

    val registerXG = "registerXG"
    val registerPush = "registerPush"
    val unRegisterXG = "unRegisterXG"
    val unRegisterPush = "unRegisterPush"
    val enableDebug = "enableDebug"

    override fun invoke(
        context: Context,
        requestData: Map<String, String?>,
        simpleCallBack: SimpleCallBack<JsonObject>?
    ) {
        if (gson == null) {
            gson = Gson()
        }
        val method = requestData.get("method")
        val isopen = requestData.get("isopen")
        val isReregister = requestData.get("isreregister")
        val issqueezed = requestData.get("issqueezed")

        if (TextUtils.equals(registerXG, method) || TextUtils.equals(registerPush, method)) {
            // An isreregister value of "1" selects reRegister; any other value, or none, selects a
            // plain register.
            if (TextUtils.equals(
                    "1",
                    isReregister
                )
            ) PushManager.reRegister(context, simpleCallBack) else PushManager.register(
                context,
                simpleCallBack
            )
        } else if (TextUtils.equals(unRegisterXG, method) || TextUtils.equals(
                unRegisterPush,
                method
            )
        ) {
            PushManager.unRegister(
                simpleCallBack,
                TextUtils.equals("1", issqueezed)
            )
        } else if (TextUtils.equals(enableDebug, method)) {
            // No callback is passed on this path, so the caller's simpleCallBack goes unused for
            // enableDebug.
            PushManager.enableDebug(TextUtils.equals("1", isopen))
        }
    }
}
