package com.PridaTor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the app's SharedPreferences file, opened by init() in Application.onCreate.
 * Writes use commit() so a value is stored before the next step (e.g. a service start) reads it.
 */
public class ZHPrefsUtil {

	/**
	 * Null until init runs. getInstance() then returns null, and any call through it throws
	 * NullPointerException.
	 */
	private static ZHPrefsUtil instance;

	private SharedPreferences prefs;

	private ZHPrefsUtil(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static void init(Context ctx, String name, int mode) {
		// Calling init again replaces the instance, so later getInstance() calls use the new file.
		instance = new ZHPrefsUtil(ctx.getSharedPreferences(name, mode));
	}

	public static ZHPrefsUtil getInstance() {
		return instance;
	}

	/**
	 * Returns "" when the key is unset, so the value can go straight into URLs.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void putString(String key, String value) {
		// commit() writes synchronously on the calling thread before returning.
		prefs.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
