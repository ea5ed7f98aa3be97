/*
 * Runs the MQTT connection as a started Android service and turns incoming broker messages into
 * app events and local notifications. onStartCommand builds a client from the stored MqttConfig
 * whenever none exists or the current one is disconnected, and passes this service in as its
 * callback. The first connect success or failure answers the pending register callback in
 * MqttRegisterCallbackHelper. Messages on common-message topics are handled only when the client
 * id contains the current user's guid; they are then posted on EventBus and optionally shown as a
 * notification.
 */
package com.quaralia.epointpush.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.quaralia.frame.action.FrmConfigKeys
import com.quaralia.frame.core.db.service.FrmDBService as FrmDbUtil
import com.quaralia.project.utils.MessageEvent
import com.quaralia.core.util.common.CommonInfo
import com.quaralia.epointpush.MqttRegisterCallbackHelper
import com.quaralia.epointpush.model.PushModel
import com.quaralia.epointpush.util.NotificationUtil
import com.quaralia.mqttshell.EpointMqttClientService
import com.quaralia.mqttshell.EpointMqttClientServiceCallback
import com.quaralia.mqttshell.EpointMqttClientServiceImpl
import com.quaralia.mqttshell.MqttConfig
import com.quaralia.mqttshell.PublishMessage
import com.quaralia.push.bean.PushResultBean
import com.google.gson.JsonParser

import java.net.URISyntaxException
import java.util.HashMap

import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.greenrobot.eventbus.EventBus

class MessageMqttService : Service(), EpointMqttClientServiceCallback {

    /**
     * Current client; replaced on each reconnect in onStartCommand and cleared by onDestroy once
     * stopping succeeds.
     */
    var epointMqttClientService: EpointMqttClientService? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        epointMqttClientService?.let {
            // Stopping runs off the main thread: a connected client is stopped normally and any
            // other is stopped forcibly. A failure only prints the stack trace and leaves the
            // field set.
            Thread {
                try {
                    if (it.isConnected) {
                        it.stop()
                    } else {
                        it.stopForcibly()
                    }
                    epointMqttClientService = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.start()
        }
    }

    /**
     * 启动MQTT
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (epointMqttClientService == null || epointMqttClientService?.isConnected == false) {
            try {
                val mqttConfig: MqttConfig? = PushModel.getInstance().mqttConfig
                // With no config, no client is created and the service simply stays started.
                if (mqttConfig != null) {
                    epointMqttClientService?.let {
                        // An unconnected old client is stopped forcibly before it is replaced.
                        Thread {
                            try {
                                it.stopForcibly()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }.start()
                    }
                    epointMqttClientService = EpointMqttClientServiceImpl(mqttConfig, this)
                    if (epointMqttClientService?.isConnected == false) {
                        epointMqttClientService?.start()
                    }
                }

            } catch (e: MqttException) {
                e.printStackTrace()
            }

        }
        // START_STICKY lets the system restart the service after it is killed; the intent is never
        // read, so a restart with a null intent takes the same path.
        return Service.START_STICKY
    }

    override fun onConnectSuccess() {
        val clientId = epointMqttClientService?.clientId
        // Success reports code 1 with the token formed as clientId plus ";mqtt", so clientId abc
        // gives abc;mqtt. Clearing the callback afterwards means later reconnects report nothing.
        MqttRegisterCallbackHelper.registerCallback?.invoke(PushResultBean(1, "$clientId;mqtt", clientId, null))
        MqttRegisterCallbackHelper.registerCallback = null
    }

    override fun onConnectFailure(throwable: Throwable) {
        // Failure reports code 0 with the error message and also clears the callback, so only the
        // first outcome after register is delivered.
        MqttRegisterCallbackHelper.registerCallback?.invoke(PushResultBean(0, null, null, throwable.message))
        MqttRegisterCallbackHelper.registerCallback = null
    }

    override fun disconnectSuccess() {}

    override fun disconnectFailure() {}

    override fun connectionLost(throwable: Throwable) {}

    override fun onPublishSuccess(publishMessage: PublishMessage) {}

    override fun onPublishFailure(publishMessage: PublishMessage) {}

    override fun subcribeSuccess() {}

    override fun subcribeFailure() {}

    override fun onMessage(topic: String, message: MqttMessage) {
        // Messages on other topics, or arriving while the client id does not match the current
        // user, are dropped silently.
        if (topic.startsWith("topic-common-message-") && checkClientId()) {
            try {
                val map = HashMap<String, Any>()
                map["topic"] = topic
                map["message"] = message.toString()
                // The raw topic and payload are posted before any parsing, so the event still
                // fires when the JSON below is malformed or lacks a field.
                EventBus.getDefault().post(MessageEvent(4099, map))

                if (CommonInfo.getInstance().isLocalNotifyEnable) {
                    val util = NotificationUtil(this)
                    val jsonObject = JsonParser().parse(message.toString()).asJsonObject

                    // The payload's title becomes the notification text and its typename the
                    // notification title. A missing key makes asString throw; the outer catch
                    // swallows that, so no notification is shown.
                    val text = jsonObject.get("title").asString
                    val title = jsonObject.get("typename").asString
                    val intent = jsonObject.get("intent").asString
                    try {
                        val notifyIntent = Intent.parseUri(intent, Intent.URI_INTENT_SCHEME)
                        // The intent comes from the message payload, so its selector and
                        // URI-permission grant flags are stripped. It is attached only if it names
                        // no component or a component in this package.
                        notifyIntent.selector = null
                        notifyIntent.flags = notifyIntent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                        val component = notifyIntent.component
                        if (component == null || component.packageName == packageName) {
                            notifyIntent.setPackage(packageName)
                            util.setIntent(notifyIntent)
                        }
                    } catch (e: URISyntaxException) {
                        e.printStackTrace()
                    }

                    util.setTitle(title)
                    util.setText(text)
                    util.showNotify(message.id, FrmDbUtil.getConfigValue(FrmConfigKeys.SET_Notification()))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 校验clientId 是否 和当前用户一致
     *
     * @return true校验通过, false校验失败
     */
    fun checkClientId(): Boolean {
        val clientId = epointMqttClientService?.clientId ?: return false
        val userInfo = CommonInfo.getInstance().userInfo
        val userguid = userInfo.optString("userguid")
        // A substring match: userguid u1 passes for clientId android-u1-x.
        return clientId.contains(userguid)
    }

    companion object {
        fun startMqttService(context: Context) {
            val intent = Intent(context, MessageMqttService::class.java)
            context.startService(intent)
        }

        fun stopMqttService(context: Context) {
            PushModel.getInstance().setMqttConfig(null)
            val intent = Intent(context, MessageMqttService::class.java)
            context.stopService(intent)
        }
    }
}
