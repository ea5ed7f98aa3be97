/*
 * Wraps a single Paho MqttAsyncClient built from an MqttConfig. start connects with optional
 * credentials and, once connected, subscribes to the configured topics. Every Paho result,
 * connection loss and arriving message is reposted through a main-looper Handler to the
 * EpointMqttClientServiceCallback. When debug is on, each step is also written to logcat and
 * appended to a file.
 */
package com.quaralia.mqttshell;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * 基于 Paho MqttAsyncClient 的 EpointMqttClientService，事件交回主线程
 */
public class EpointMqttClientServiceImpl implements EpointMqttClientService, MqttCallback {
    private final MqttConfig config;
    private final EpointMqttClientServiceCallback callback;
    private final MqttAsyncClient client;
    /**
     * Paho reports on its own threads; posting through this main-looper handler keeps every
     * callback on the main thread, in the order the events were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EpointMqttClientServiceImpl(MqttConfig config, EpointMqttClientServiceCallback callback) throws MqttException {
        this.config = config;
        this.callback = callback;
        // MemoryPersistence keeps in-flight message state only in memory, so that state does not
        // survive the process.
        client = new MqttAsyncClient(config.getServerUri(), config.getClientId(), new MemoryPersistence());
        // Registered in the constructor, before any connect, so connectionLost and messageArrived
        // below receive events from the first connection onward.
        client.setCallback(this);
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public String getClientId() {
        return client.getClientId();
    }

    @Override
    public void start() throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        // An empty user name or password is left unset on the options rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(config.getUserName())) {
            options.setUserName(config.getUserName());
        }
        if (!TextUtils.isEmpty(config.getPassword())) {
            options.setPassword(config.getPassword().toCharArray());
        }
        log("connect " + config.getServerUri() + " as " + config.getClientId());
        client.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                log("connected");
                // The subscription runs asynchronously, so onConnectSuccess does not wait for the
                // subscription result.
                subscribe();
                post(() -> callback.onConnectSuccess());
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                log("connect failed: " + exception);
                post(() -> callback.onConnectFailure(exception));
            }
        });
    }

    private void subscribe() {
        SubscibeModel model = config.getSubscibeModel();
        // Without a SubscibeModel no subscription is made, and neither subscribe callback fires.
        if (model == null) {
            return;
        }
        try {
            client.subscribe(model.topicFilters, model.qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    log("subscribed");
                    post(() -> callback.subcribeSuccess());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    log("subscribe failed: " + exception);
                    post(() -> callback.subcribeFailure());
                }
            });
        } catch (MqttException e) {
            log("subscribe failed: " + e);
            post(() -> callback.subcribeFailure());
        }
    }

    @Override
    public void stop() throws MqttException {
        // Returns at once; the outcome arrives later as disconnectSuccess or disconnectFailure.
        client.disconnect(null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                post(() -> callback.disconnectSuccess());
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                post(() -> callback.disconnectFailure());
            }
        });
    }

    @Override
    public void stopForcibly() throws MqttException {
        // The forced disconnect runs only while connected, but close always runs and releases the
        // Paho client, so connecting again needs a new instance.
        if (client.isConnected()) {
            client.disconnectForcibly();
        }
        client.close();
    }

    @Override
    public void connectionLost(Throwable cause) {
        log("connection lost: " + cause);
        post(() -> callback.connectionLost(cause));
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        log("message on " + topic);
        post(() -> callback.onMessage(topic, message));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private void post(Runnable event) {
        handler.post(event);
    }

    private void log(String text) {
        // Logging is skipped entirely unless debug is set in the config.
        if (!config.isDubug()) {
            return;
        }
        Log.d("EpointMqtt", text);
        // Appends one dated line to mqtt.log and creates the directory if needed; the file is
        // reopened for every line.
        if (!TextUtils.isEmpty(config.getLogPath())) {
            File dir = new File(config.getLogPath());
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(dir, "mqtt.log"), true)) {
                writer.write(new Date() + " " + text + "\n");
            } catch (IOException e) {
                Log.d("EpointMqtt", "log file: " + e);
            }
        }
    }
}
