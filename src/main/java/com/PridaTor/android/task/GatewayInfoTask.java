/*
 * Builds the gateway list from two sources. First come answers gathered by UDP scanning in the
 * application's scanList: they are deduplicated, parsed, marked local and given the scan address
 * as IP. Then come rows stored through GatewayDBHelper, marked not local with rawflag "normal". A
 * stored row is added only when no entry in the list has its ID yet, so a scanned gateway wins
 * over the same stored one. Any exception ends the method with null instead of a list.
 */
package com.PridaTor.android.task;

import android.content.Context;
import android.database.Cursor;

import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.dbhelp.GatewayDBHelper;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.GatewayListResult;
import com.PridaTor.android.result.ScanResult;
import com.PridaTor.android.utils.HelpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取网关主机
 */

public class GatewayInfoTask {

	public static String TAG = GatewayInfoTask.class.getSimpleName();

	public static List<GatewayListResult> doRequest(Context ctx) {

		List<GatewayListResult> mAllList = new ArrayList<GatewayListResult>();
		try {
			if (ZHApplication.getInstance().scanList.size() > 0) {
				List<ScanResult> scanAllList = HelpUtil
						.removeDuplicate(ZHApplication.getInstance().scanList);
				for (ScanResult scan : scanAllList) {
					GatewayListResult sResult = JsonAllResult
							.jsonGateway(scan.getData());
					// Scan answers that do not parse into a gateway are skipped.
					if (sResult != null) {
						Logger.i(TAG, "存在本地网关");
						sResult.setLocal(true);
						sResult.setGatewayIP(scan.getIp());
						mAllList.add(sResult);
					}
				}
			}

			// 获取数据库网关主机
			GatewayDBHelper mDbHelper = new GatewayDBHelper(ctx);
			Cursor mCursor = mDbHelper.select();
			int count = mCursor.getCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					mCursor.moveToPosition(i);
					GatewayListResult dResult = new GatewayListResult();
					// Columns 1 to 3 are read as ID, name and IP; column 0 is not read.
					dResult.setGatewayID(mCursor.getString(1));
					dResult.setGatewayName(mCursor.getString(2));
					dResult.setGatewayIP(mCursor.getString(3));
					dResult.setRawflag("normal");
					dResult.setLocal(false);
					boolean isNew = true;
					// The check runs over the whole list, earlier database rows included, so
					// repeated stored IDs also keep only their first row.
					for (int j = 0; j < mAllList.size(); j++) {
						if (mAllList.get(j).getGatewayID()
								.equals(dResult.getGatewayID())) {
							Logger.i(TAG, "数据库中存在相同网关数据");
							isNew = false;
						}
					}
					if (isNew)
						mAllList.add(dResult);
				}
			}
			mCursor.close();
			mDbHelper.close();

			return mAllList;
		} catch (Exception e) {
			Logger.e(TAG, "Error while get gatewayinfo", e);
		}
		return null;
	}
}
