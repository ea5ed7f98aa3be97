/*
 * Receives Meizu push SDK broadcasts and acts only on registration results. onRegisterStatus posts
 * to the main looper, turns the status into a PushResultBean, hands it to the function held by
 * MZRegisterCallbackHelper, and then clears it. All other callbacks do nothing.
 */
package com.quaralia.push.meizu.receiver

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.meizu.MZRegisterCallbackHelper
import com.quaralia.push.util.EpointPushLogUtil
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

class EpointMeiZuReceiver : MzPushMessageReceiver() {
    override fun onRegisterStatus(context: Context, registerStatus: RegisterStatus) {

        // The result function is invoked on the main thread, and the shared callback is read and
        // cleared there too.
        Handler(Looper.getMainLooper()).post {
            val pushId = registerStatus.pushId
            // The code is compared as a string. Any value other than "200", including null, takes
            // the failure branch.
            if(registerStatus.code == "200"){
                EpointPushLogUtil.log("meizu register success, push token:${pushId}")
                // For example, pushId "xyz" gives "xyz;meizu", the same token;platform shape the
                // Huawei provider reports.
                MZRegisterCallbackHelper.registerCallback?.invoke(PushResultBean(1, "$pushId;meizu", pushId, null))

            }else{
                EpointPushLogUtil.log("meizu register error, error:${registerStatus.message}")

                MZRegisterCallbackHelper.registerCallback?.invoke(PushResultBean(0, null, null, registerStatus.message))
            }

            // Clearing it means each register call is answered at most once. A later status with
            // no new register finds null and invokes nothing.
            MZRegisterCallbackHelper.registerCallback = null
        }

    }

    override fun onUnRegisterStatus(context: Context, unRegisterStatus: UnRegisterStatus) {
    }

    override fun onPushStatus(context: Context, pushSwitchStatus: PushSwitchStatus) {
    }

    /**
     * 调用PushManager.subScribeAlias后回调此
     * @param subAliasStatus    返回code=200时候表示设置成功
     */
    override fun onSubAliasStatus(context: Context, subAliasStatus: SubAliasStatus){

    }

    override fun onSubTagsStatus(context: Context, subTagsStatus: SubTagsStatus) {
    }


    /**
     * 通知栏消息到达，如果对回调函数不关心，重载其中一个即可
     */
    override fun onNotificationArrived(context: Context, mzPushMessage: MzPushMessage) {

    }

    /**
     * 通知栏消息点击
     */
    override fun onNotificationClicked(context: Context, mzPushMessage: MzPushMessage) {

    }
}
