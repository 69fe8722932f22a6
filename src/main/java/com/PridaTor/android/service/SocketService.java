/*
 * Android service that keeps one TCP connection to a box whose IP is read from preferences, on a
 * fixed port. START and STOP intents reach onStart. Connecting runs on a pool thread: it closes
 * any old streams and socket, opens new ones and stores them in the application object, which the
 * receive loop and sendMessage share. It then starts the receive thread and posts success or
 * failure to a handler. The receive loop passes each chunk of text it reads to ServerDataUtil, and
 * sendMessage reconnects first when needed.
 */
package com.PridaTor.android.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ServerDataUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SocketService extends Service {

	public static String TAG = SocketService.class.getSimpleName();

	private static final String APP_NAME = "ZHouse";
	private static final String ACTION_START = APP_NAME + ".START";
	private static final String ACTION_STOP = APP_NAME + ".STOP";

	private static final int PORT = 2011;
	/**
	 * onCreate overwrites this with the instance Android created, so after startup it points at
	 * the running service.
	 */
	public static SocketService instance = null;
	private ZHApplication mZhApplication;

	// 判断接收线程标志
	private volatile boolean isRevieve = true;
	public RecieveThread recieveThread;
	private String ServerIP;
	/**
	 * Set once a failure has been reported so the screen is told only once per drop; a successful
	 * connect clears it.
	 */
	public boolean connection_fail = false;

	public static SocketService getInstance(Context ctx) {
		if (instance == null) {
			instance = new SocketService();
			actionStart(ctx);
		}
		return instance;
	}

	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, SocketService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	/**
	 * Stopping also goes through startService, so onStart sees the STOP action; this only closes
	 * the socket, and nothing here calls stopSelf.
	 */
	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, SocketService.class);
		i.setAction(ACTION_STOP);
		ctx.startService(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mZhApplication = (ZHApplication) getApplication();
		Logger.i(TAG, "Service is oncreate");
	}

	/**
	 * An intent or action that is null throws here, and the catch below logs it.
	 */
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			if (intent.getAction().equals(ACTION_STOP)) {
				Logger.i(TAG, "Service is action stop");
				stopSocketConnect();
			} else if (intent.getAction().equals(ACTION_START)) {
				Logger.i(TAG, "Service is action start");
				 startSocketConnect();
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error while socketservice onstart", e);
		}
	}

	/**
	 * The default implementation calls onStart, which is how START and STOP get handled; the
	 * returned restart mode is held in startId.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			startId = super.onStartCommand(intent, flags, startId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return startId;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i(TAG, "Service is ondestroy");
	}

	/**
	 * Connects only when there is no socket or it is closed; the connect runs asynchronously, so
	 * its result arrives later as a handler message.
	 */
	public void startSocketConnect() {
		if (mZhApplication.clientSocket == null
				|| mZhApplication.clientSocket.isClosed()) {
			initClientSocket();
			Logger.i(TAG, "socket connect success");
			Logger.e(TAG, "socket connect fail");
		}
	}

	/**
	 * Clearing the flag first ends the receive loop at its next check, and closing the socket
	 * makes a blocked read fail; mIn and mOut stay set until the next initClientSocket closes
	 * them.
	 */
	public void stopSocketConnect() {
		try {
			isRevieve = false;
			if (mZhApplication.clientSocket != null) {
				mZhApplication.clientSocket.close();
				mZhApplication.clientSocket = null;
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error while socketservice stopConnect", e);
		}
	}

	/**
	 * The result goes through socketHandler so it is handled on that handler's thread rather than
	 * the pool thread.
	 */
	private void sendMsg(int what) {
		Message msg = socketHandler.obtainMessage();
		msg.what = what;
		socketHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler socketHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// socket初始化成功
			case Settings.MSGWHAT_SUCCESS:
				Logger.i(TAG, "initSocket is success!");
				connection_fail = false;
				break;
			// socket初始化失败
			case Settings.MSGWHAT_FAILURE:
				try {
					// This also clears isRevieve, so the receive loop stops.
					stopSocketConnect();
					if (!connection_fail) {
						// 通知界面socket连接失败
						ZHActivity.instance
								.sendBaseMsg(Settings.MSGWHAT_SOCKET_CONNECT_ERROR);
						connection_fail = true;
					}
				} catch (Exception e) {
					Logger.e(TAG, "Error while socket failure.", e);
				}
				break;
			}
		}
	};

	private void initClientSocket() {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// 如果之前有未关闭的，先关闭
					if (mZhApplication.mIn != null) {
						mZhApplication.mIn.close();
						mZhApplication.mIn = null;
					}
					if (mZhApplication.mOut != null) {
						mZhApplication.mOut.close();
						mZhApplication.mOut = null;
					}
					if (mZhApplication.clientSocket != null) {
						Logger.i(TAG, "重置");
						mZhApplication.clientSocket.close();
						mZhApplication.clientSocket = null;
					}

					Logger.i(TAG, "socket start connect");
					// The IP is read on every connect, so a changed preference takes effect at the
					// next reconnect.
					ServerIP = ZHPrefsUtil.getInstance().getString(
							"SocketIP");
					// This blocks until connected; if it throws, clientSocket stays null because
					// it was cleared above, and the failure message is sent.
					mZhApplication.clientSocket = new Socket(ServerIP, PORT);

					mZhApplication.clientSocket.setKeepAlive(true);
					mZhApplication.clientSocket.setTcpNoDelay(true);
					// A linger of 0 makes close discard unsent data and reset the connection at
					// once.
					mZhApplication.clientSocket.setSoLinger(true, 0);

					mZhApplication.mIn = new DataInputStream(
							mZhApplication.clientSocket.getInputStream());
					mZhApplication.mOut = new DataOutputStream(
							mZhApplication.clientSocket.getOutputStream());
				} catch (IOException e) {
					Logger.e(TAG, "Error while socketservice initsocket", e);
				}
				// The thread starts even if the connect failed; with no socket, its first pass
				// clears the flag and exits.
				if (recieveThread == null || !recieveThread.isAlive()) {
					recieveThread = new RecieveThread();
					isRevieve = true;
					recieveThread.start();
				}
				// 2: 初始化成功, 3: 初始化失败
				if (mZhApplication.clientSocket != null
						&& recieveThread.isAlive()) {
					sendMsg(Settings.MSGWHAT_SUCCESS);
				} else {
					sendMsg(Settings.MSGWHAT_FAILURE);
				}
			}
		});

	}

	public class RecieveThread extends Thread {
		public RecieveThread() {
		}

		@Override
		public void run() {
			super.run();
			Logger.i(TAG, "recever is start!");
			// Exits once any path clears isRevieve; a read error or the box's close also closes the socket.
			while (isRevieve) {
				try {
					// A 10 ms pause between reads.
					sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					if (mZhApplication.clientSocket != null
							&& !mZhApplication.clientSocket.isClosed()) {
						if (mZhApplication.mIn != null
								&& !mZhApplication.clientSocket
										.isInputShutdown()) {
							// A fresh buffer for each read: unused bytes stay zero, and trim()
							// removes them because NUL is at or below a space. One read may hold
							// part of a message or several, and each chunk is passed on
							// separately.
							byte[] input = new byte[4096];
							// A negative count means end of stream: the buffer stays all zeros,
							// the trimmed string is empty and nothing is passed on.
							if (mZhApplication.mIn.read(input) < 0) {
								// 盒子关闭了连接
								isRevieve = false;
								stopSocketConnect();
							}
							String inStr = new String(input, "UTF-8").trim();
							if (inStr != null && !inStr.equals("")) {
								Logger.i(TAG, "socket receive message: \n"
										+ inStr);
								// 处理报文
								ServerDataUtil.dealServiceResult(inStr);
							}
						} else {
							isRevieve = false;
							Logger.e(TAG, "recever mInputStream is not open!");
						}
					} else {
						isRevieve = false;
						Logger.e(TAG, "recever clientSocket is not connet!");
					}
				} catch (Exception e) {
					isRevieve = false;
					// After this no loop runs until a start or send builds a new connection.
					Logger.e(TAG,
							"socket接收异常,网络或者MOGO盒子是否正常开启", e);
					stopSocketConnect();
				}
			}
		}
	}

	/**
	 * If offline, the screen is told and nothing is sent. Otherwise the method reconnects and
	 * restarts the receiver when needed, then writes the message. initClientSocket returns at
	 * once, and its connection is set up on a pool thread.
	 */
	public void sendMessage(String message) {
		try {
			if (!ZHAppUtil.isOnline(this)) {
				Logger.i(TAG, "提示网络不可用");
				// 通知界面网络不可用
				ZHActivity.instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
			} else {
				if (mZhApplication.clientSocket == null
						|| mZhApplication.clientSocket.isClosed() || !isRevieve) {
					Logger.i(TAG, "发送信息时socket未连接,尝试重新连接。");
					initClientSocket();
				}
				if (recieveThread == null || !recieveThread.isAlive()
						|| !isRevieve) {
					recieveThread = new RecieveThread();
					isRevieve = true;
					recieveThread.start();
				}
				if (mZhApplication.mOut != null
						&& !mZhApplication.clientSocket.isOutputShutdown()
						&& isRevieve) {
					// Raw UTF-8 bytes are written with no length prefix or delimiter.
					byte[] msgBuffer = message.getBytes("UTF-8");
					mZhApplication.mOut.write(msgBuffer);
					mZhApplication.mOut.flush();
					Logger.i(TAG, "send success,message: \n" + message);
				} else {
					isRevieve = false;
					Logger.e(TAG, "outStream is not alive!");
				}
			}
		} catch (Exception e) {
			// Any failure clears the flag and closes the socket, so the next send reconnects.
			isRevieve = false;
			Logger.e(TAG, "socket发送异常,请检查网络及设备是否正常", e);
			stopSocketConnect();
		}
	}
}
