/*
 * Runs as an Android started service that opens the MQTT connection. Each start command builds a
 * connect model for one fixed topic and asks the controller to connect if it is not already
 * connected. getEpointMqttController gets the controller using the server address from MOABaseInfo
 * and a client id built from the login id, the stored sequence id and the device id. Stopping the
 * service also asks the controller to disconnect.
 */
package com.quaralia.frame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quaralia.frame.action.FrmMqttMessageCallback;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mqtt.EpointMqttConnectModel;
import com.quaralia.mqtt.EpointMqttController;

import java.util.UUID;

/**
 * MQTT服务
 */
public class FrmMqttService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The topic and QoS arrays are parallel, with one QoS level per topic. Both branches
            // subscribe to the same single topic at QoS 1.
            String[] mqTtopic = { "EpointAllClientTopic" };
            int[] mqTqos;
            if (MOABaseInfo.isWxxEnable() == 0) {
                mqTqos = new int[] { 1 };
            }
            else {
                mqTqos = new int[] { 1 };
                mqTtopic = new String[] { "EpointAllClientTopic" };
            }
            EpointMqttConnectModel connectModel = new EpointMqttConnectModel(mqTtopic, mqTqos, 20, 30, true);
            EpointMqttController epointMqttController = getEpointMqttController();
            // A null controller means getInstance returned null or threw inside
            // getEpointMqttController. The service then stays up without connecting.
            if (epointMqttController == null) {
                System.out.println("mqtt连接失败");
            }
            else {
                // 链接服务器
                boolean isConnected = epointMqttController.isConnected();
                if (!isConnected) {
                    epointMqttController.connectAsyManual(connectModel);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks Android to recreate the service after it is killed, which runs
        // onStartCommand again and retries the connection.
        return Service.START_STICKY;
    }

    /**
     * 启动MQTT服务
     * 
     * @param context
     */
    public static void startMqttService(Context context) {
        Intent intent = new Intent(context, FrmMqttService.class);
        context.startService(intent);
    }

    public static void stopMqttService(Context context) {
        Intent intent = new Intent(context, FrmMqttService.class);
        context.stopService(intent);
        // Looks up the controller again with the current server and client id, then asks it to
        // disconnect asynchronously.
        EpointMqttController epointMqttController = getEpointMqttController();
        if (epointMqttController != null)
            epointMqttController.disconnectAsy();
    }

    /**
     * 
     * 功能描述:判断mqtt是否链接
     */
    public static boolean isConncet() {
        boolean isconnet = false;
        try {
            EpointMqttController epointMqttController = getEpointMqttController();
            if (epointMqttController != null) {
                isconnet = epointMqttController.isConnected();
            }
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return isconnet;
    }
    /**
     * 
     * 功能描述:获取MQTT连接控制器
     */
    public static EpointMqttController getEpointMqttController() {
        EpointMqttController epointMqttController = null;
        try {
            String clientId = getMqttClientId();
            String server = MOABaseInfo.getMQTTserverIP();
            epointMqttController = EpointMqttController.getInstance(server, clientId);
            if (epointMqttController != null) {
                // An empty client id, returned when no user is logged in, or an empty server
                // address leaves nothing valid to connect to. The controller is then told to
                // disconnect, and it is still returned.
                if ("".equals(clientId) || "".equals(server)) {
                    epointMqttController.disconnectAsy();
                }
                else {
                    // Every lookup, including the ones from isConncet and stopMqttService, sets a
                    // new FrmMqttMessageCallback in place of the old one.
                    Log.i("MQTT", "URI:" + epointMqttController.getServerURI());
                    Log.i("MQTT", "CLIENDID:" + epointMqttController.getClientId());
                    // 添加Mqtt消息回调处理类
                    epointMqttController.setEpointMessageCallback(new FrmMqttMessageCallback());
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return epointMqttController;
    }

    /**
     * 获得MQTT服务登录的ClientID
     */
    public static String getMqttClientId() {
        String clientIdPrefix = MOABaseInfo.getUserLoginId().toLowerCase();
        if (clientIdPrefix.equals("")) {
            return clientIdPrefix;
        }
        String userSequenceId = FrmDBService.getConfigValue("MOAConfigKeys_SequenceId");
        String deviceToken = "";
        try {
            deviceToken = PhoneUtil.getDeviceId(AppUtil.getApplicationContext());
            if (null == deviceToken)
                deviceToken = UUID.randomUUID().toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // If getDeviceId throws, deviceToken stays empty and is still passed to
        // MDUtil.authPassword. Only the first five characters of the result are kept, followed by
        // V6. For example, login Alice with sequence 12 gives alice/12/xxxxxV6, and with a blank
        // sequence it gives alice/xxxxxV6.
        deviceToken = MDUtil.authPassword(deviceToken).substring(0, 5) + "V6";// 终端识别
        StringBuilder sb = new StringBuilder();
        sb.append(clientIdPrefix);
        if (userSequenceId.trim().length() > 0) {
            sb.append("/");
            sb.append(userSequenceId);
        }
        sb.append("/");
        sb.append(deviceToken);
        return sb.toString();
    }
}
