/*
 * Keeps known gateways in a single SQLite table, one row per insert, keyed by an auto-increment
 * _id. select returns every row ordered by _id, insert adds a row, and update overwrites all three
 * text columns of the row with the given _id. Any version upgrade drops the table and recreates it
 * empty.
 */
package com.PridaTor.android.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Gateway table: columns 0 _id, 1 gateway id (mac), 2 gateway name, 3 gateway ip (see
 * Settings.SQLITE_GATEWAY_*)
 */
public class GatewayDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "gateway.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "gateway";
	/**
	 * The order of this array fixes the column indexes read from the Cursor and used by values():
	 * 1 gateway id, 2 name, 3 ip.
	 */
	private static final String[] COLUMNS = { "_id", "gatewayid", "gatewayname", "gatewayip" };

	public GatewayDBHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " gatewayid TEXT NOT NULL DEFAULT '', gatewayname TEXT NOT NULL DEFAULT '',"
				+ " gatewayip TEXT NOT NULL DEFAULT '')");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored gateway is lost on a version change, because the table is recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** All gateways, in insertion order */
	public Cursor select() {
		// The caller owns and must close the returned Cursor; ordering by _id gives rows in the
		// order they were inserted.
		return getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
	}

	public void insert(String gatewayId, String gatewayName, String gatewayIp) {
		getWritableDatabase().insert(TABLE, null, values(gatewayId, gatewayName, gatewayIp));
	}

	public void update(int _id, String gatewayId, String gatewayName, String gatewayIp) {
		// If no row has that _id, nothing is written and nothing is reported.
		getWritableDatabase().update(TABLE, values(gatewayId, gatewayName, gatewayIp), "_id=?",
				new String[] { String.valueOf(_id) });
	}

	/**
	 * _id is left out so SQLite assigns it on insert and does not change it on update.
	 */
	private static ContentValues values(String gatewayId, String gatewayName, String gatewayIp) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMNS[1], gatewayId);
		cv.put(COLUMNS[2], gatewayName);
		cv.put(COLUMNS[3], gatewayIp);
		return cv;
	}
}
