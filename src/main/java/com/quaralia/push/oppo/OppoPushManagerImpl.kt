/*
 * Connects the app to the OPPO push service through HeytapPushManager. init stores the context,
 * starts the SDK and then creates notification channels from string resources. It must run before
 * register, which reads the app key and secret through that stored context. register turns the
 * SDK's registration callback into a PushResultBean for the caller, while unRegister and
 * enableDebug forward to the SDK and to the shared log switch.
 */
package com.quaralia.push.oppo

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.quaralia.push.R
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.EpointPushLogUtil
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService

/**
 * 描述　: oppo 推送
 */
open class OppoPushManagerImpl : IPushManagerProvider {

    /**
     * Set only by init. Register and createNotificationChannel depend on it, and the channel code
     * returns early while it is null.
     */
    private var mContext: Context? = null

    override fun init(context: Context) {
        mContext = context
        HeytapPushManager.init(context, false)
        createNotificationChannel()
    }

    override fun enableDebug(isOpen: Boolean) {
        EpointPushLogUtil.openLog = isOpen
    }

    override fun scribeAlias(token: String, imei: String) {

    }

    override fun register(result: (PushResultBean) -> Unit) {
        // When the device doesn't support this push service, nothing is registered and result is
        // never called.
        if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.register(
                mContext,
                mContext?.getString(R.string.epoint_push_oppo_appkey),
                mContext?.getString(R.string.epoint_push_oppo_appsecret),
                object : ICallBackResultService {
                    override fun onRegister(responseCode: Int, registerID: String?) {
                        // Code 0 means success: the bean carries the token with ";oppo" appended
                        // (id "abc" becomes "abc;oppo") plus the bare id. Any other code yields a
                        // bean that holds only the error text.
                        if (responseCode == 0) {
                            EpointPushLogUtil.log("oppo register success, push token:$registerID")
                            result.invoke(PushResultBean(1, "$registerID;oppo", registerID, null))
                        } else {
                            EpointPushLogUtil.log("oppo register success, error:$responseCode")
                            result.invoke(PushResultBean(0, null, null, "error:$responseCode"))
                        }
                    }

                    override fun onUnRegister(code: Int) {

                    }

                    override fun onGetPushStatus(s: Int, i: Int) {
                    }

                    override fun onGetNotificationStatus(s: Int, i: Int) {
                    }

                    override fun onSetPushTime(s: Int, i: String?) {
                    }
                }
            )
        }
    }

    override fun unRegister(issqueezed: Boolean?) {
        HeytapPushManager.unRegister()
    }


    fun createNotificationChannel() {
        val context = mContext ?: return
        // NotificationChannel needs API 26. A blank channel-id resource means no channels are
        // created.
        if (Build.VERSION.SDK_INT >= 26) {
            val channelId = context.getString(R.string.epoint_push_oppo_channel_id)
            if (channelId.isNullOrBlank()) return

            //分割
            val channelIdArray = channelId.split(";")
            //获取默认配置
            var channelNameStr = context.getString(R.string.epoint_push_oppo_channel_name)
            // Ids and names are paired by position in their semicolon-separated lists.
            val channelNameArray = channelNameStr.split(";")

            //创建
            for ((index, channelIdStr) in channelIdArray.withIndex()) {
                // Blank entries, such as one left by a trailing ";", are skipped but still use up
                // an index, so later names stay aligned with their ids.
                if (channelIdStr.isNullOrBlank()) continue
                // Ids without a matching name get the default. For example, ids "a;b;c" with names
                // "x;y" give channel c the name 默认分类.
                val channelName = if (index >= channelNameArray.size) "默认分类" else channelNameArray[index]
                val notificationChannel = NotificationChannel(
                    channelIdStr, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                // Calling this again with an existing id updates that channel rather than adding a
                // second one.
                context.getSystemService(NotificationManager::class.java)
                    ?.createNotificationChannel(notificationChannel)
            }
        }
    }
}
