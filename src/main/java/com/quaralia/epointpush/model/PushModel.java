/*
 * Holds the process-wide MQTT push settings and combines them with the logged-in user's guid and a
 * device id to build an MqttConfig for the push client. The private constructor fills a
 * MqttPushConfigBean through initConfig. getMqttConfig then checks that bean, builds a client id
 * and subscribes to one per-user topic. The result is cached in mqttConfig and reused only while
 * CommonInfo reports a login; otherwise every call builds it again.
 */
package com.quaralia.epointpush.model;

import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.common.RegularUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.epointpush.bean.MqttPushConfigBean;
import com.quaralia.mqttshell.MqttConfig;
import com.quaralia.mqttshell.SubscibeModel;

import java.util.UUID;

public class PushModel {
    /**
     * Prefix of the per-user subscription topic, with the user guid appended; e.g. guid abc gives
     * topic-common-message-abc.
     */
    public static final String TOPIC_MESSAGE = "topic-common-message-";
    private static PushModel messageModel = null;
    private MqttConfig mqttConfig;
    /**
     * 消息的配置
     */
    private MqttPushConfigBean messageConfigBean;

    /**
     * Double-checked lazy creation: the second null test inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static PushModel getInstance() {
        if (messageModel == null) {
            synchronized (PushModel.class) {
                if (messageModel == null) {
                    messageModel = new PushModel();
                }
            }
        }
        return messageModel;
    }

    private PushModel() {
        initConfig();
    }

    /**
     * Replaces the whole message config: channelid and messageresturl are read from stored config
     * values, while user name, password and server uri are fixed here.
     */
    public void initConfig() {
        MqttPushConfigBean bean = new MqttPushConfigBean();
        bean.username = "admin";
        bean.password = "YOUR_MQTT_PASSWORD";
        bean.channelid = FrmDBService.getConfigValue("message-channel-id");
        bean.messageresturl = FrmDBService.getConfigValue("message-rest-url");
        bean.mqttserveruri = "tcp://192.168.1.101:1883";
        setMessageConfig(bean);
    }

    public MqttConfig getMqttConfig() {
        // Each guard below logs a numbered tag and returns null, so callers must handle null; such
        // a return leaves the mqttConfig field unchanged.
        if (mqttConfig == null || !CommonInfo.getInstance().isLogin()) {
            //判断 消息的配置是否为空
            if (messageConfigBean == null) {
                Log.e("TAG", "getMqttConfig: 1");
                return null;
            }
            String clientId = getClientId();
            //判断 客户端id是否生成失败
            if (TextUtils.isEmpty(clientId)) {
                Log.e("TAG", "getMqttConfig: 2");
                return null;
            }
            //判断 服务器地址是否正确
            String serverUri = messageConfigBean.mqttserveruri;
            if (!RegularUtil.isMqttUri(serverUri)) {
                Log.e("TAG", "getMqttConfig: 3");
                return null;
            }
            //判断 用户信息是否存在
            String userguid = CommonInfo.getInstance().getUserInfo().optString("userguid");
            if (TextUtils.isEmpty(userguid)) {
                Log.e("TAG", "getMqttConfig: 4");
                return null;
            }
            //构建客户端
            String userName = messageConfigBean.username;
            String password = messageConfigBean.password;
            // Subscribes to one topic at QoS 1; the two arrays are paired by index, so they must
            // stay the same length.
            String[] topicFilters = {TOPIC_MESSAGE + userguid};
            int[] qos = {1};
            mqttConfig = new MqttConfig(serverUri, clientId, userName, password);
            mqttConfig.setLogPath(FileSavePath.getLogFolder() + "mqtt/");
            mqttConfig.setDubug(true);
            mqttConfig.setSubscibeModel(new SubscibeModel(topicFilters, qos));
        }
        return mqttConfig;
    }

    public void setMqttConfig(MqttConfig mqttConfig) {
        this.mqttConfig = mqttConfig;
    }

    public void setMessageConfig(MqttPushConfigBean messageConfigBean) {
        this.messageConfigBean = messageConfigBean;
    }

    /**
     * Never returns null: a missing bean is replaced by one with every field set to empty, and
     * that bean is stored for later calls.
     */
    public MqttPushConfigBean getMessageConfig() {
        if (messageConfigBean == null) {
            messageConfigBean = new MqttPushConfigBean();
            messageConfigBean.channelid = "";
            messageConfigBean.messageresturl = "";
            messageConfigBean.mqttserveruri = "";
            messageConfigBean.password = "";
            messageConfigBean.username = "";
        }
        return messageConfigBean;
    }

    /**
     * Builds the client id as userguid + "_" + device id; when the device id is empty, a random
     * UUID is used instead, so the id differs on every rebuild, e.g. u1_ followed by a new UUID.
     */
    private String getClientId() {
        String userGuid = CommonInfo.getInstance().getUserInfo().optString("userguid");
        if (TextUtils.isEmpty(userGuid)) {
            Log.e("TAG", "getClientId: 5");
            return null;
        } else {
            String deviceId = PhoneUtil.getDeviceId(AppUtil.getApplication());
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            return userGuid + "_" + deviceId;
        }
    }
}
