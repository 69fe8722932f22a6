/*
 * Runs the UDP gateway scan and logs whether it produced a list. When the scan returned null, the
 * stored gateway rows are counted inside a try block that logs any database error. Both paths
 * return Settings.MSGWHAT_SCAN_SUCCESS, so the return value does not show whether the scan worked.
 */
package com.PridaTor.android.task;

import android.content.Context;
import android.database.Cursor;

import com.PridaTor.android.Settings;
import com.PridaTor.android.dbhelp.GatewayDBHelper;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.ScanResult;
import com.PridaTor.android.udp.UdpScan;

import java.util.List;

/**
 * 开始扫描
 */

public class StartScanTask {

	public static String TAG = StartScanTask.class.getSimpleName();

	public static int scan(Context context) {
		List<ScanResult> result = UdpScan.toDo(context);
		if (result != null) {
			Logger.i(TAG, "udp scan is ok.");
		} else {
			Logger.i(TAG, "udp scan is failure.");
			int mNum = 0;
			try {
				GatewayDBHelper mDbHelper = new GatewayDBHelper(context);
				Cursor mCursor = mDbHelper.select();
				if (mCursor != null) {
					mNum = mCursor.getCount();
					mCursor.close();
				}
				mDbHelper.close();
			} catch (Exception e) {
				Logger.e(TAG, "Error while dbHelper", e);
			}
		}
		return Settings.MSGWHAT_SCAN_SUCCESS;
	}

}
