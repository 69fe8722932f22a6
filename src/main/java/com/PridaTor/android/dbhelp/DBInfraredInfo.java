/*
 * Stores remote-control data in the table behind InfraredDBHelper. Column 0 is the auto-increment
 * _id, column 1 the remote ID and column 2 the stored data. Each method opens its own helper and
 * scans the whole select() cursor in Java rather than querying by ID. It then closes the cursor
 * and helper before returning. save() inserts an ID it cannot find and otherwise overwrites that
 * row by _id.
 */
package com.PridaTor.android.dbhelp;

import android.content.Context;
import android.database.Cursor;

import com.PridaTor.android.log.Logger;

/**获取遥控数据信息，并且插入进去数据库*/
public class DBInfraredInfo {

	public static String TAG = DBInfraredInfo.class.getSimpleName();

	/**
	 * An empty remoteid skips both the lookup and the write. When several rows share the ID, the
	 * last one scanned supplies tableId, so only that row is updated. time is written only on
	 * insert.
	 */
	public static void save(Context ctx, String remoteid, String keyresult,String time) {
		InfraredDBHelper mDbHelper = new InfraredDBHelper(ctx.getApplicationContext());
		boolean exists = false;// 数据库中是否已有该遥控
		int tableId = -1;

		if (!remoteid.equals("")) {
			Cursor mCursor = mDbHelper.select();
			for (int j = 0; j < mCursor.getCount(); j++) {
				mCursor.moveToPosition(j);
				String getid = mCursor.getString(1);// id
				if (getid.equals(remoteid)) {
					tableId = mCursor.getInt(0);// 数据库自增的ID
					exists = true;// 数据库中已有该信息
				}
			}
			mCursor.close();

			if (!exists) {
				mDbHelper.insert(remoteid, keyresult, time);
				Logger.i(TAG, "数据库中有新的遥控插入,遥控id： " + remoteid);
			} else {
				if (tableId != -1) {
					mDbHelper.update(tableId, remoteid, keyresult);
					Logger.i(TAG, "数据库中更新已有遥控数据,遥控id： " + remoteid);
				}
			}
		}
		mDbHelper.close();
	}
	/**
	 * Deletes by _id the last row whose column 1 equals remoteid. With no match, the table is left
	 * as it was and the caller is not told.
	 */
	public static void delete(Context ctx, String remoteid) {
		InfraredDBHelper mDbHelper = new InfraredDBHelper(ctx.getApplicationContext());
		int tableId = -1;
		boolean isLive = false;

		Cursor mCursor = mDbHelper.select();
		for (int j = 0; j < mCursor.getCount(); j++) {
			mCursor.moveToPosition(j);
			String getid = mCursor.getString(1);// id
			if (getid.equals(remoteid)) {
				tableId = mCursor.getInt(0);// 数据库自增的ID
				isLive = true;// 数据库中已有该信息
			}
		}
		mCursor.close();

		if (isLive) {
			if (tableId != -1) {
				mDbHelper.delete(tableId);
				Logger.i(TAG, "数据库中删除已有遥控数据,tabid： " + tableId);
			}
		}
		mDbHelper.close();
	}
	
	/**
	 * Returns column 2 of the last matching row, or "" when no row matches. The time argument is
	 * not read.
	 */
	public static String getInfraredInfo(Context ctx, String remoteid,String time) {
		InfraredDBHelper mDbHelper = new InfraredDBHelper(ctx.getApplicationContext());
		String remoteResult = "";

		Cursor mCursor = mDbHelper.select();
		for (int j = 0; j < mCursor.getCount(); j++) {
			mCursor.moveToPosition(j);
			String getid = mCursor.getString(1);// id
			if (getid.equals(remoteid)) {
				remoteResult = mCursor.getString(2);// 遥控数据
			}
		}
		mCursor.close();
		System.out.println("gdjdjhdkqj"+remoteResult);
		mDbHelper.close();
		return remoteResult;
	}
	public static void updateTimes(Context ctx, String remoteid,String keyresult,String time) {
		InfraredDBHelper mDbHelper = new InfraredDBHelper(ctx.getApplicationContext());
		Cursor cursors = mDbHelper.selectTimed();
		boolean isLives = false;
		// isVist is never set true, so insertTimed() is never reached and this method changes nothing.
		boolean isVist = false;
		for (int j = 0; j < cursors.getCount(); j++) {
			cursors.moveToPosition(j);
			String getid = cursors.getString(1);// id
			if (getid.equals(remoteid)) {
				cursors.getString(2);
				isLives = true;// 数据库中已有该信息
			
			}
			// Once a row matches, isLives stays true, so column 3 of every later row is also
			// compared with time.
			if(isLives){
				String gettime = cursors.getString(3);// 时间
				if (gettime.equals(time)) {
					cursors.getString(2);
				
				}
			}
			if(isVist){
				mDbHelper.insertTimed(remoteid, keyresult, time);
			}
		}
		cursors.close();
		mDbHelper.close();
	}

}
