package com.PridaTor.android.log;

import android.util.Log;

import com.PridaTor.android.BuildConfig;

/**
 * Thin wrapper over android.util.Log. It never throws: a null message is logged as "null".
 */
public class Logger {

	private static boolean enabled = BuildConfig.DEBUG;

	/**
	 * 日志工具初始化: switches logging on or off; null keeps the BuildConfig.DEBUG default.
	 */
	public static void initLogger(Boolean enable) {
		enabled = enable != null ? enable : BuildConfig.DEBUG;
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg), t);
		}
	}
}
