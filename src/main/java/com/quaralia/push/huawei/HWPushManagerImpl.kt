/*
 * Implements the push-manager provider for Huawei HMS: init stores a context, register fetches an
 * HCM token on an async task and reports it through the caller's result function, and unRegister
 * deletes that token the same way. Both read the app id from the AGConnect configuration on every
 * call and pass the stored context to the SDK, so that context is whatever init last set and is
 * null before init runs. enableDebug sets a logging flag shared with other providers, and
 * scribeAlias does nothing.
 */
package com.quaralia.push.huawei

import android.content.Context
import com.quaralia.core.util.easythread.AsyncCallback
import com.quaralia.core.util.task.FrmAsynTask
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.util.EpointPushLogUtil
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException

class HWPushManagerImpl : IPushManagerProvider {

    private var mContext: Context? = null
    /**
     * Each task is created on first use and then reused by later calls on this instance.
     */
    private var registerTask: FrmAsynTask? = null
    private var unRegisterTask: FrmAsynTask? = null


    override fun enableDebug(isOpen: Boolean) {
        // This is a shared flag on EpointPushLogUtil, so the last provider to call enableDebug
        // decides logging for all.
        EpointPushLogUtil.openLog = isOpen
    }

    override fun init(context: Context) {
        mContext = context
    }

    override fun register(result: (PushResultBean) -> Unit) {
        if(registerTask == null){
            registerTask = FrmAsynTask()
        }

        registerTask?.start({

            // The token lookup runs inside the async task, off the calling thread. An ApiException
            // is printed here and then rethrown.
            try {
                //获取token
                val appId = AGConnectOptionsBuilder().build(mContext).getString("client/app_id")
                HmsInstanceId.getInstance(mContext).getToken(appId, "HCM")
            } catch (e: ApiException) {
                e.printStackTrace()
                throw e
            }
        }, object : AsyncCallback<String> {
            override fun onSuccess(token: String?) {
                EpointPushLogUtil.log("huawei register success, push token:${token}")
                // Code 1 marks success, and the second field joins the token and platform, e.g.
                // token "abc" gives "abc;huawei"; a null token would give "null;huawei" through
                // the string template.
                result(PushResultBean(1, "$token;huawei", token, null))
            }

            override fun onFailed(throwable: Throwable) {
                EpointPushLogUtil.log("huawei register error:${throwable.message}")
                // Code 0 carries only the failure message, with no token fields.
                result(PushResultBean(0, null, null, throwable.message))
            }

        })
    }

    override fun unRegister(issqueezed: Boolean?) {
        if(unRegisterTask == null){
            unRegisterTask = FrmAsynTask()
        }
        unRegisterTask?.start({
            try {
                //删除token
                val appId = AGConnectOptionsBuilder().build(mContext).getString("client/app_id")
                HmsInstanceId.getInstance(mContext).deleteToken(appId, "HCM")
            } catch (e: ApiException) {
                // Unlike register, the exception is not rethrown here, so the task body ends
                // normally after printing it.
                e.printStackTrace()
            }
        }, object : AsyncCallback<String> {
            override fun onSuccess(token: String?) {
                EpointPushLogUtil.log("huawei unregister success")
            }

            override fun onFailed(throwable: Throwable) {
                EpointPushLogUtil.log("huawei unregister error:${throwable.message}")
            }

        })
    }

    override fun scribeAlias(token: String, imei: String) {

    }

}
