/*
 * Keeps an MQTT link to the host of HttpAccessTo.httpUrl on port 1883 and passes each message it
 * receives to ServerDataUtil.dealServiceResult. Callers start or stop it through actionStart and
 * actionStop. Both send an Intent into onStartCommand, which runs connect or disconnect on a
 * ThreadPool thread. The client is a single static field guarded by class-level synchronized
 * methods, so a connect and a disconnect never run at the same time.
 */
package com.PridaTor.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ServerDataUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.net.URI;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Cloud push channel (remote mode): an MQTT link to the cloud host, subscribed to the gateway's
 * topic; every message goes to ServerDataUtil like the socket's replies. The client is static so
 * that a stop reaches the link whichever service object handles it.
 */
public class PushService extends Service {

	public static String TAG = PushService.class.getSimpleName();

	/**
	 * Both action strings are built from this prefix; onStartCommand compares the Intent action
	 * against them.
	 */
	private static final String APP_NAME = "ZHouse";
	private static final String ACTION_START = APP_NAME + ".PUSH_START";
	private static final String ACTION_STOP = APP_NAME + ".PUSH_STOP";

	/** MQTT端口 */
	private static final int PORT = 1883;

	/**
	 * Null before the first connect and after a disconnect; shared by every instance of the
	 * service.
	 */
	private static MqttClient mqttClient;

	/**
	 * Repeated starts are harmless: connect returns early while the link is up.
	 */
	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	/**
	 * Stopping is also sent through startService, so it arrives in onStartCommand like a start;
	 * stopSelf is then called there.
	 */
	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_STOP);
		ctx.startService(i);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null Intent or an unknown action matches neither branch and does nothing.
		String action = intent != null ? intent.getAction() : null;
		if (ACTION_START.equals(action)) {
			Logger.i(TAG, "Service is action start");
			// MqttClient.connect blocks on the network, so it runs on a pool thread instead of the
			// main thread that calls onStartCommand.
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					connect();
				}
			});
		} else if (ACTION_STOP.equals(action)) {
			Logger.i(TAG, "Service is action stop");
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					disconnect();
				}
			});
			// Runs right after queuing disconnect, and may finish before it; disconnect works on
			// the static client, so it does not depend on this service object still being alive.
			stopSelf();
		}
		// Once killed, the service is not restarted until the next actionStart.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Connects and subscribes to the "GatewayID" topic with "deviceID" as client id; a live link is
	 * left alone.
	 */
	private static synchronized void connect() {
		// A client that exists but is not connected, for example after a lost connection or a
		// failed connect, falls through and is replaced with a new one.
		if (mqttClient != null && mqttClient.isConnected()) {
			return;
		}
		try {
			// Both default to "", so a missing preference gives an empty client id or topic.
			String clientId = ZHPrefsUtil.getInstance().getString("deviceID", "");
			String topic = ZHPrefsUtil.getInstance().getString("GatewayID", "");
			// MemoryPersistence keeps in-flight message state only in memory, so it is lost when
			// the process ends.
			mqttClient = new MqttClient(brokerUrl(), clientId, new MemoryPersistence());
			mqttClient.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
					Logger.e(TAG, "mqtt connection lost", cause);
				}

				@Override
				public void messageArrived(String topic, MqttMessage message) throws Exception {
					// The payload bytes are decoded as UTF-8 and trimmed before logging and
					// handling.
					String inStr = new String(message.getPayload(), "UTF-8").trim();
					Logger.i(TAG, "mqtt receive message: \n" + inStr);
					// Runs on the MQTT client's callback thread, not the main thread.
					ServerDataUtil.dealServiceResult(inStr);
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			// With a clean session the broker keeps no subscriptions from an earlier link, so the
			// subscribe below is needed on every connect.
			options.setCleanSession(true);
			// The MQTT connection timeout is given in seconds.
			options.setConnectionTimeout(10);
			mqttClient.connect(options);
			// Subscribing needs a connected client, so it must come after connect().
			mqttClient.subscribe(topic);
			Logger.i(TAG, "mqtt connect success, topic: " + topic);
		} catch (Exception e) {
			Logger.e(TAG, "Error while pushservice connect", e);
		}
	}

	private static synchronized void disconnect() {
		try {
			if (mqttClient != null) {
				if (mqttClient.isConnected()) {
					// disconnect is skipped when the link is already down, but close still runs.
					mqttClient.disconnect();
				}
				mqttClient.close();
				// Clearing the field makes the next connect build a new client instead of reusing
				// the closed one.
				mqttClient = null;
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error while pushservice disconnect", e);
		}
	}

	/**
	 * The broker runs on the cloud host that HttpAccessTo posts to.
	 */
	private static String brokerUrl() throws Exception {
		return "tcp://" + new URI(HttpAccessTo.httpUrl).getHost() + ":" + PORT;
	}
}
