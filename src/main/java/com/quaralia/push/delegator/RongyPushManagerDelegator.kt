/*
 * Forwards push token storage and notification handling directly to RongyUtil; init and
 * setCachePushToken do nothing, so only setPushToken and dealNotification have any effect.
 */
package com.quaralia.push.delegator

import android.content.Context
import com.quaralia.push.util.RongyUtil

open class RongyPushManagerDelegator : IIMPushManagerDelegator {

    override fun init(context: Context, token: String?, result: (String) -> Unit) {
    }

    override fun setPushToken(context: Context, token: String) {
        RongyUtil.setPushToken(context, token)
    }

    override fun setCachePushToken(context: Context, token: String) {
    }

    override fun dealNotification(context: Context, notificationtype: String, mesagecontent: String) {
        RongyUtil.dealNotification(context, notificationtype, mesagecontent)
    }

}
