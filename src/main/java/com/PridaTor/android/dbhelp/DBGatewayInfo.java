/*
 * Copies the gateway held in preferences (GatewayID, GatewayName, SocketIP) into the gateway table
 * through GatewayDBHelper. save() scans every row and compares column 1 with the ID. An unknown ID
 * is inserted. A known ID is rewritten only when its stored name in column 2 differs.
 */
package com.PridaTor.android.dbhelp;

import android.content.Context;
import android.database.Cursor;

import com.PridaTor.android.log.Logger;
import com.PridaTor.android.utils.ZHPrefsUtil;

/**把网关数据插入数据库*/
public class DBGatewayInfo {
	public static String TAG = DBGatewayInfo.class.getSimpleName();

	public static void save(Context ctx) {
		// 网关ID
		String gatewayid = ZHPrefsUtil.getInstance().getString("GatewayID", "");
		// 网关名称
		String gatewayname = ZHPrefsUtil.getInstance().getString("GatewayName", "");
		// 网关IP地址
		String gatewayip = ZHPrefsUtil.getInstance().getString("SocketIP", "");

		GatewayDBHelper mDbHelper = new GatewayDBHelper(ctx.getApplicationContext());
		boolean exists = false;// 数据库中是否已有该网关
		boolean isUpdate = false;// 数据库中有更新已有网关数据加入
		int tableId = -1;
		// An empty GatewayID skips the lookup, so exists stays false and an empty row is still
		// inserted below.
		if (!gatewayid.equals("")) {
			Cursor mCursor = mDbHelper.select();
			for (int j = 0; j < mCursor.getCount(); j++) {
				mCursor.moveToPosition(j);
				String getid = mCursor.getString(1);
				if (getid.equals(gatewayid)) {
					exists = true;// 数据库中已有该网关
					String getname = mCursor.getString(2);// 数据库中网关名称
					if (!getname.equals(gatewayname)) {// 如果两者名称不相同，则更新
						isUpdate = true;
						tableId = mCursor.getInt(0);// 数据库该网关的_id值:数据库自增的ID
					}
				}
			}
			mCursor.close();
		}

		if (!exists) {
			mDbHelper.insert(gatewayid, gatewayname, gatewayip);
			Logger.i(TAG, "数据库中有新的网关加入,网关id： " + gatewayid);
		} else {
			// Only a name change causes an update. If prefs hold ID "A1" and name "Hall", and row
			// 5 holds "A1" and "Hall", isUpdate stays false and a changed SocketIP is not written.
			if (isUpdate && tableId != -1) {
				mDbHelper.update(tableId, gatewayid, gatewayname, gatewayip);
				Logger.i(TAG, "数据库中有更新已有网关加入,网关id： " + gatewayid);
			}
		}
		mDbHelper.close();
	}
}
