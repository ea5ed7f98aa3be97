/*
 * Settings for EpointMqttClientServiceImpl: the server address, client id and credentials are
 * fixed at construction, while the log path, debug flag and subscription can be set later.
 */
package com.quaralia.mqttshell;

/**
 * MQTT 客户端的配置：服务地址、客户端 id、账号、订阅，及调试日志
 */
public class MqttConfig {
    private final String serverUri;
    private final String clientId;
    private final String userName;
    private final String password;
    /**
     * Null by default, in which case debug lines go only to logcat.
     */
    private String logPath;
    /**
     * False by default; while false, nothing is logged at all.
     */
    private boolean dubug;
    private SubscibeModel subscibeModel;

    public MqttConfig(String serverUri, String clientId, String userName, String password) {
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.userName = userName;
        this.password = password;
    }

    public String getServerUri() {
        return serverUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getLogPath() {
        return logPath;
    }

    /**
     * 调试时日志也写入此目录
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public boolean isDubug() {
        return dubug;
    }

    public void setDubug(boolean dubug) {
        this.dubug = dubug;
    }

    /**
     * Null means the client connects without subscribing.
     */
    public SubscibeModel getSubscibeModel() {
        return subscibeModel;
    }

    /**
     * The subscription is read when the connection succeeds, so set it before calling start.
     */
    public void setSubscibeModel(SubscibeModel subscibeModel) {
        this.subscibeModel = subscibeModel;
    }
}
