/*
 * Chooses which IM push delegator handles push, based on which plugins are enabled, unless a
 * delegator has been assigned explicitly.
 */
package com.quaralia.push.util

import com.quaralia.core.util.common.CommonInfo
import com.quaralia.push.delegator.CCIMPushManagerDelegator
import com.quaralia.push.delegator.IIMPushManagerDelegator
import com.quaralia.push.delegator.RongyPushManagerDelegator

/**
 * 描述　:# 根据不同的情况输出不同的 im 推送处理类
 */
object IMPushDelegatorUtil {

    var imPushManagerDelegator: IIMPushManagerDelegator? = null
    fun providerIMPushDelegator(): IIMPushManagerDelegator? {
        // The chosen delegator isn't stored back, so while the field stays null each call creates
        // a new one.
        return imPushManagerDelegator ?: run {
            when {
                // ccim is chosen over rongy when both plugins are enabled, unless
                // ccim_need_push_token is "0". With neither plugin enabled, the result is null.
                CommonInfo.getInstance().pluginEnable("ccim") &&
                        CommonInfo.getInstance().getAppStringValue("ccim_need_push_token") != "0"
                -> CCIMPushManagerDelegator()
                CommonInfo.getInstance().pluginEnable("rongy")
                -> RongyPushManagerDelegator()
                else -> null
            }
        }
    }
}
