package com.PridaTor.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZHTimeUtil {

	/**
	 * millis as "yyyy-MM-dd HH:mm:ss" in the local time zone, the form of the server's log times.
	 */
	public static String millisToStringDate(long millis) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}
}
