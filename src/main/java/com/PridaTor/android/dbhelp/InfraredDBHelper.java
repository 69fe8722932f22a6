package com.PridaTor.android.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remote table: columns 0 _id, 1 remote id, 2 key-result JSON, 3 time (see Settings.SQLITE_INFRARED_*
 * and SQLITE_INTTIME). The cache that select/insert/update/delete serve lives in one table; the
 * time-stamped copies of DBInfraredInfo.updateTimes (selectTimed/insertTimed) live in a second table of the
 * same layout, so they never add duplicate remote ids to the first.
 */
public class InfraredDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "infrared.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "infrared";
	private static final String TABLE_TIME = "infrared_time";
	private static final String[] COLUMNS = { "_id", "remoteid", "keyresult", "time" };

	public InfraredDBHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created here and dropped together in onUpgrade, so the timed copies last
		// exactly as long as the cache.
		createTable(db, TABLE);
		createTable(db, TABLE_TIME);
	}

	private static void createTable(SQLiteDatabase db, String table) {
		db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " remoteid TEXT NOT NULL DEFAULT '', keyresult TEXT NOT NULL DEFAULT '',"
				+ " time TEXT NOT NULL DEFAULT '')");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change throws away both the cached rows and the timed rows.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIME);
		onCreate(db);
	}

	public Cursor select() {
		// Cache rows in insertion order; the table itself does not keep remoteid unique.
		return getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
	}

	/** 按时间保存的遥控数据 */
	public Cursor selectTimed() {
		return getReadableDatabase().query(TABLE_TIME, COLUMNS, null, null, null, null, "_id");
	}

	public void insert(String remoteId, String keyResult, String time) {
		getWritableDatabase().insert(TABLE, null, values(remoteId, keyResult, time));
	}

	/**
	 * Writes only to the timed table; update and delete act on the cache table, so no method here
	 * removes timed rows.
	 */
	public void insertTimed(String remoteId, String keyResult, String time) {
		getWritableDatabase().insert(TABLE_TIME, null, values(remoteId, keyResult, time));
	}

	/** time is left as it is */
	public void update(int _id, String remoteId, String keyResult) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMNS[1], remoteId);
		cv.put(COLUMNS[2], keyResult);
		// Matches on _id, not on remote id; an _id with no row updates nothing.
		getWritableDatabase().update(TABLE, cv, "_id=?", new String[] { String.valueOf(_id) });
	}

	public void delete(int _id) {
		// Deletes from the cache table only; a timed copy with the same remote id stays.
		getWritableDatabase().delete(TABLE, "_id=?", new String[] { String.valueOf(_id) });
	}

	private static ContentValues values(String remoteId, String keyResult, String time) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMNS[1], remoteId);
		cv.put(COLUMNS[2], keyResult);
		cv.put(COLUMNS[3], time);
		return cv;
	}
}
