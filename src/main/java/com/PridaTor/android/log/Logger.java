package com.PridaTor.android.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. It never throws: a null message is logged as "null".
 */
public class Logger {

	/** 日志工具初始化 */
	public static void initLogger(Boolean enable) {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		// Log writes the throwable's stack trace after the message.
		Log.e(tag, String.valueOf(msg), t);
	}
}
