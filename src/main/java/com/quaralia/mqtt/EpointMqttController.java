/*
 * Wraps a Paho MqttClient as one shared connection that connects, subscribes, publishes and
 * reports each outcome to an EpointMessageCallback. connectAsyManual stores the connection
 * settings and starts connectAsy, which connects on a background thread and keeps retrying every
 * five seconds while needReconnect is true. disconnectAsy clears that flag first, so retries stop.
 * connectServer, disconnectServer and publicMessage all lock on the instance, so connecting,
 * disconnecting and publishing do not interleave. The callback must be set before connecting,
 * because every result is delivered to it without a null check.
 */
package com.quaralia.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public  class EpointMqttController extends MqttClient  implements MqttCallback {

	private boolean needReconnect=true;

	private static EpointMqttController instance;
	
	
	private EpointMessageCallback epointMessageCallback;
	
	private EpointMqttConnectModel connectionModel;

	/**
	 * Once an instance exists, later calls get it unchanged and their URI and client id are
	 * ignored. setNull drops it so the next call builds a client with new values. Client state is
	 * kept only in memory.
	 */
	public static EpointMqttController getInstance(String serverURI,String clientId) throws MqttException {
		if (instance == null) {
			MemoryPersistence p = new MemoryPersistence();
			instance = new EpointMqttController(serverURI, clientId, p);
		}
		return instance;
	}

	public static void setNull() {
		instance = null;
	}
	
	public boolean isNeedReconnect() {
		return needReconnect;
	}

	public void setNeedReconnect(boolean needReconnect) {
		this.needReconnect = needReconnect;
	}

	public void setEpointMessageCallback(EpointMessageCallback epointMessageCallback) {
		this.epointMessageCallback = epointMessageCallback;
	}
	//单例 全局唯一实例
	private EpointMqttController(String serverURI, String clientId, MqttClientPersistence persistence)
			throws MqttException {
		super(serverURI, clientId, persistence);
	}

	public void connectAsyManual(EpointMqttConnectModel connectionModel){
		this.connectionModel=connectionModel;
		needReconnect=true;
		connectAsy();
	}
	
	/**
	 * Each failed attempt sleeps five seconds and starts a fresh thread for the next try, so
	 * attempts repeat until one connects or needReconnect turns false. It reads connectionModel,
	 * so connectAsyManual must have run first.
	 */
	private void connectAsy() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectServer(connectionModel.topicFilter, connectionModel.qos, connectionModel.keepAliveInterval,
							connectionModel.connectionTimeout, connectionModel.cleanSession);
				} catch (MqttException e) {
					e.printStackTrace();
					log("connectServer>>>失败");
					try {
						Thread.sleep(5*1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (needReconnect) {
						connectAsy();
					}
				}
			}
		}).start();

	}

	public void disconnectAsy() {
		needReconnect = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					disconnectServer();
				} catch (MqttException e) {
					e.printStackTrace();
					log("connectServer>>>断开失败");
				}
			}
		}).start();
	}

	/**
	 * 连接到服务器
	 * 
	 * @throws MqttException
	 */
	public void connectServer(final String topicFilter[], final int qos[], int keepAliveInterval, int connectionTimeout, boolean cleanSession)
			throws MqttException {
		// 线程安全处理
		synchronized (this) {
			// 如果当前状态不是连接状态 才发起连接
			if (!this.isConnected()) {
				// 2. 配置参数
				MqttConnectOptions options = new MqttConnectOptions();
				options.setKeepAliveInterval(keepAliveInterval);
				options.setConnectionTimeout(connectionTimeout);
				options.setCleanSession(cleanSession);
				// 3. 发起连接
				this.connect(options);
				// Registered before subscribing so messages on the new subscriptions reach
				// messageArrived and a later loss reaches connectionLost.
				this.setCallback(this);
				// 4. 加入主题
				try {
					this.subscribe(topicFilter, qos);
				} catch (MqttException e) {
					// Drop the connection so the next attempt connects and subscribes again.
					try {
						this.disconnect();
					} catch (MqttException e1) {
						e1.printStackTrace();
					}
					throw e;
				}
				// Runs only after connect and subscribe both succeed. A call while already
				// connected skips the whole block, so connectSuccess is reported once per
				// connection.
				epointMessageCallback.connectSuccess();
				log("connectServer>>>连接成功");
			}

		}
	}

	/**
	 * 断开与服务器的连接
	 */
	public void disconnectServer() throws MqttException {
		synchronized (this) {
			if (this.isConnected()) {
				this.disconnect();
				log("connectServer>>>断开成功");
			}
		}
	}

	public void publicMessageAsy(final EpointPublichMessageModel messageModel){
		new Thread(new Runnable() {
			@Override
			public void run() {
				publicMessage(messageModel.topic,messageModel.message);
			}
		}).start();
	}

	/**
	 * 发送消息
	 * 
	 * @param topic
	 * @param message
	 */
	public void publicMessage(final String topic, final String message) {
		synchronized (this) {
			try {
				//获取TOPIC
				final MqttTopic mTopic = getTopic(topic);
				//组装消息
				MqttMessage mqttMessage = new MqttMessage(message.getBytes("utf-8"));
				// QoS 1 means at-least-once delivery, and the retain flag makes the broker keep
				// this message as the topic's last value for later subscribers. The result arrives
				// later through the token listener, and any exception before that is reported as a
				// failure straight away.
				mqttMessage.setQos(1);
				mqttMessage.setRetained(true);
				//发送消息
				MqttDeliveryToken token = mTopic.publish(mqttMessage);
				token.setActionCallback(new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken iMqttToken) {
						epointMessageCallback.messagePublicSuccess(topic, message);
					}
					@Override
					public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
						epointMessageCallback.messagePublicFailure(topic, message);
					}
				});
			} catch (Exception e) {
				//异常处理
				e.printStackTrace();
				epointMessageCallback.messagePublicFailure(topic, message);
			}
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		// 连接丢失后，一般在这里面进行重连
		cause.printStackTrace();
		log("connectionLost>>>失败");
		// The first reconnect attempt starts here even if needReconnect is false; only the retries
		// after a failed attempt check the flag. The listener is told after that attempt's thread
		// has started.
		connectAsy();
		epointMessageCallback.connectLost(cause);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		//消息到达
		epointMessageCallback.messageArrived(topic, message.toString());
	}

	/**
	 * 不提供多余的打印功能
	 * 
	 * @param content
	 */
	private void log(String content) {
		Log.i(getClass().getName(), "[EPOINT-MQTT]" + content);
	}

}
