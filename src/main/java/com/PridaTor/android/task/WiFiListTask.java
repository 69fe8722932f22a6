/*
 * Talks to a device over plain TCP to fetch its Wi-Fi list and to send it network credentials.
 * Both requests share the static socket and its two streams. doListRequest reuses a socket that is
 * still open. doPwdRequest closes it first and connects to SocketServer_Port instead of
 * InitSet_Server_Port. Replies are read in 4096-byte blocks and passed to dealServiceResult, which
 * either takes a whole JSON object or joins "<", "$" and ">" framed chunks in the static head.
 */
package com.PridaTor.android.task;

import android.content.Context;

import com.PridaTor.android.Settings;
import com.PridaTor.android.activity.Anticlockwise;
import com.PridaTor.android.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiListTask {
	
	/**
	 * Holds the chunks joined so far; a block starting with "<" replaces it.
	 */
	public static String head = "";

	public static String TAG = WiFiListTask.class.getSimpleName();

	private static InputStream mInStream = null;
	private static OutputStream mOutStream = null;
	private static Socket mSocket = null;
	private static InetSocketAddress isa = null;
	/**
	 * Used both as the connect timeout and as the read timeout.
	 */
	private static int TIMEOUT = 20000;
	private static int BYTE_SIZE = 4096;
	private static String commonResult = "";
	@SuppressWarnings("static-access")
	public static Anticlockwise mTimes_countdown;
	
	      
	/**
	 * The trailing newline ends the request line.
	 */
	private static String data = "action=cg_get_wifilist\n";
	private static String string = "{\"action\":\"cg_get_wifilist\",\"status\":0,\"info\":\"成功\",\"data\":[{\"wifiname\":\"ZealTec\",\"encryption\":\"WPA1PSKWPA2PSK/AES\",\"signal\":\"20\",\"channel\":\"1\"}]}";

	public static String doListRequest(Context ctx, String initip) {

		Logger.i(TAG, "doListRequest:" + initip);
		
		// Reset so that the read loop stops only on a result from this request.
		commonResult = "";
		try {
			// If the connect fails, close() leaves mSocket null, the block below is skipped and an
			// empty string is returned.
			if (mSocket == null) {
				Logger.i(TAG, "new Socket,ip:" + initip + ",Port:2009");
				mSocket = new Socket();
				mSocket.connect(new InetSocketAddress(initip, Settings.InitSet_Server_Port), TIMEOUT);
			}
		} catch (UnknownHostException e) {
			Logger.e(TAG, "Error while init socket connect", e);
			close();
		} catch (IOException e) {
			Logger.e(TAG, "Error while init socket connect", e);
			close();
		}
		try {
			if (mSocket != null) {
				Logger.i(TAG, "setKeepAlive");
				mSocket.setKeepAlive(true);
				Logger.i(TAG, "setSoTimeout");
				mSocket.setSoTimeout(TIMEOUT);

				if (mOutStream == null) {
					Logger.i(TAG, "mSocket.getOutputStream()");
					mOutStream = mSocket.getOutputStream();
				}
				if (mInStream == null) {
					Logger.i(TAG, "mSocket.getInputStream()");
					mInStream = mSocket.getInputStream();
				}
				send(data, mOutStream);
				Logger.i(TAG, "send data:" + data);

				boolean isReceive = false;
				while (!isReceive) {
					byte[] buf = new byte[BYTE_SIZE];
					// A read of -1 (peer closed) ends the loop with whatever commonResult holds. A
					// read timeout throws and is caught below.
					if (mInStream.read(buf) < 0)
						break;
					// The whole buffer is decoded, and trim strips the NUL characters left in its
					// unused part.
					String receiveStr = new String(buf, "UTF-8");
					receiveStr = receiveStr.trim();
					if (receiveStr != null && !receiveStr.equals("")) {
						Logger.i(TAG, "socket wifilist receive: " + receiveStr);
						dealServiceResult(receiveStr);
						if (!commonResult.equals("")) {
							isReceive = true;
							Logger.i(TAG, "commonResult: " + commonResult);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error while send receive:", e);
		}

		return commonResult;
	}

	// 拼接分段接收的数据: "<"开头为首段, "$"开头为中间段, ">"结尾为末段
	public static void dealServiceResult(String result) {
		try {
			// Example: "<ab$" sets head to "ab", "$cd$" makes it "abcd", and "$ef>" makes it
			// "abcdef" and sets commonResult.
			if (result.startsWith("{") && result.endsWith("}")) {
				commonResult = result;
			} else if (result.startsWith("<")) {
				// The last character is dropped whatever it is, so "<ab$" yields "ab".
				String removeHead = result.substring(1, result.length() - 1);
				head = removeHead;
			} else if (result.startsWith("$")) {
				// For "$cd$" the length 4 becomes 3, and substring(1, 3) gives "cd".
				int iLen = result.length();
				if (result.endsWith("$") || result.endsWith(">")) {
					iLen = iLen - 1;
				}
				String removeHead = result.substring(1, iLen);
				head = head + removeHead;
				if (result.endsWith(">"))
					commonResult = head;
			} else if (result.endsWith(">")) {
				commonResult = head + result;
			}
		} catch (Exception e) {
			Logger.e(TAG, "deal ServiceResult:");
		}
	}

	public static String doPwdRequest(Context ctx, String wifiname,
			String wifipwd, String wifimode, String initip) {

		// A link kept from an earlier request may lead to another address, or to a box that has
		// restarted since, and what is written to it is lost: each request connects to initip anew.
		close();
		// close() has just set mSocket to null, so this branch runs on every call.
		if (mSocket == null || mSocket.isClosed()) {
			Logger.i(TAG, "socket关闭,初始化socket");
			boolean isConnect = initSocketConnect(initip) == 0;
			if (!isConnect) {
				Logger.i(TAG, "socket连接失败");
				return "";
			}
		}
		Logger.i(TAG, "socket地址:" + mSocket+"/n"+",socket状态:"+mSocket.isClosed());
		System.out.println("socksocksocksocksocksock="+mSocket);
		
		if (mInStream == null || mSocket.isInputShutdown()) {
			try {
				mInStream = mSocket.getInputStream();
				Logger.i(TAG, "接收流关闭,初始化接收");
			} catch (IOException e) {
				Logger.e(TAG, "初始化inStream,接收初始化异常", e);
			}
		}
		if (mOutStream == null || mSocket.isOutputShutdown()) {
			try {
				Logger.i(TAG, "发送流关闭,初始化发送");
				mOutStream = mSocket.getOutputStream();
			} catch (IOException e) {
				Logger.e(TAG, "初始化outStream,发送初始化异常", e);
			}
		}
		
		// Nothing is read back, so the result is an empty string whether or not the write
		// succeeded.
		send(mOutStream,wifiname,wifipwd,wifimode);

		return "";
	}

	/**
	 * Returns 0 once connected with both streams set, or -1 after close() on any failure.
	 */
	private static int initSocketConnect(String initip) {
		try {
			Logger.i(TAG, "socket初始化连接,密码");
			mSocket = new Socket();
			isa = new InetSocketAddress(initip, Settings.SocketServer_Port);
			mSocket.connect(isa, TIMEOUT);
			if (mSocket != null) {
				mSocket.setKeepAlive(true);
				mSocket.setSoTimeout(TIMEOUT);
				mOutStream = mSocket.getOutputStream();
				mInStream = mSocket.getInputStream();
				return 0;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		close();
		return -1;
	}

	private static void send(OutputStream mOutStream, String wifiname,
			String wifipwd, String wifimode) {

		// The values are joined unescaped, so "&" or a newline inside them is sent as is.
		String data = "action=cg_do_wifi&wifiname=" + wifiname + "&password="
				+ wifipwd + "&wifimode=" + wifimode + "\n";
		send(data, mOutStream);
	}

	public static void send(String action, OutputStream mOut) {
		try {
			byte[] msgBuffer = action.getBytes("UTF-8");
			mOut.write(msgBuffer);
		} catch (Exception e) {
			Logger.e(TAG, "Error while socket send", e);
		}
	}

	/**
	 * An IOException while closing is only printed, and the fields below are cleared anyway.
	 */
	public static void close() {
		try {
			if (mSocket != null) {
				mSocket.close();
				Logger.i(TAG, "init socket close!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// the next request opens a new socket with its own streams
		mSocket = null;
		mInStream = null;
		mOutStream = null;
	}
}
