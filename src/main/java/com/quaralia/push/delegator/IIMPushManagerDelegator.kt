package com.quaralia.push.delegator

import android.content.Context

/**
 * @Description: IM推送管理类
 */
interface IIMPushManagerDelegator {

    /**
     * Stores a token obtained earlier; implementations may ignore it, as the Rongy one does.
     */
    fun init(context: Context, token: String?, result: (String) -> Unit)

    fun setPushToken(context: Context, token: String)

    fun setCachePushToken(context: Context, token: String)

    /**
     * @describe : 对推送信息进行处理
     * @param context 上下文对象
     * @param notificationtype 推送透传信息中的notificationType字段
     * @param mesagecontent 推送透传信息中的clientmesagecontent字段
     */
    fun dealNotification(context: Context, notificationtype: String, mesagecontent: String)
}
