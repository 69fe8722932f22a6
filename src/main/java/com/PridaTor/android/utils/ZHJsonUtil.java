/*
 * Wraps org.json lookups so that a missing key, or a lookup that throws JSONException, yields a
 * fallback instead of an exception. The two-argument forms fall back to the type's zero, an empty
 * string or null, and the three-argument forms fall back to the caller's default. Only
 * JSONException is caught, so the JSONObject itself must be non-null.
 */
package com.PridaTor.android.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZHJsonUtil {

	public static String getString(JSONObject jo, String key) {

		String result = "";

		try {

			// An absent key skips the lookup entirely, and if the lookup throws JSONException,
			// result keeps its fallback.
			if (jo.has(key)) {
				result = jo.getString(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	public static String getString(JSONObject jo, String key, String defVal) {

		String result = defVal;

		try {

			if (jo.has(key)) {
				result = jo.getString(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	/**
	 * Returns 0 both for an absent key and for a stored 0; use the overload with defVal, for
	 * example -1, to tell the two apart.
	 */
	public static int getInt(JSONObject jo, String key) {
		int result = 0;

		try {

			if (jo.has(key)) {
				result = jo.getInt(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	public static int getInt(JSONObject jo, String key, int defVal) {
		int result = defVal;

		try {

			if (jo.has(key)) {
				result = jo.getInt(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	public static long getLong(JSONObject jo, String key) {

		long result = 0l;

		try {

			if (jo.has(key)) {
				result = jo.getLong(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	public static long getLong(JSONObject jo, String key, long defVal) {

		long result = defVal;

		try {

			if (jo.has(key)) {
				result = jo.getLong(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	/**
	 * false doubles as the missing-key result, so an absent flag reads the same as an explicit
	 * false.
	 */
	public static boolean getBoolean(JSONObject jo, String key) {

		boolean result = false;

		try {
			if (jo.has(key)) {
				result = jo.getBoolean(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	public static boolean getBoolean(JSONObject jo, String key, boolean defVal) {

		boolean result = defVal;

		try {
			if (jo.has(key)) {
				result = jo.getBoolean(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	public static double getDouble(JSONObject jo, String key) {

		double result = 0.0d;

		try {
			if (jo.has(key)) {
				result = jo.getDouble(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	public static double getDouble(JSONObject jo, String key, double defVal) {

		double result = defVal;

		try {
			if (jo.has(key)) {
				result = jo.getDouble(key);
			}
		} catch (JSONException e) {
		}

		return result;
	}

	/**
	 * Returns null when the key is absent or its value cannot be read as an object, so callers
	 * must check before use.
	 */
	public static JSONObject getJSONObject(JSONObject jo, String key) {

		JSONObject jresult = null;

		try {
			if (jo.has(key)) {
				jresult = jo.getJSONObject(key);
			}
		} catch (JSONException e) {
		}

		return jresult;
	}

	public static JSONObject getJSONObject(JSONObject jo, String key,
			JSONObject defVal) {

		JSONObject jresult = defVal;

		try {
			if (jo.has(key)) {
				jresult = jo.getJSONObject(key);
			}
		} catch (JSONException e) {
		}

		return jresult;
	}

	public static JSONArray getJSONArray(JSONObject jo, String key) {

		JSONArray jresult = null;

		try {
			if (jo.has(key)) {
				jresult = jo.getJSONArray(key);
			}
		} catch (JSONException e) {
		}

		return jresult;
	}

	/**
	 * Unlike the two-argument form, a missing or unreadable value returns defVal, which may itself
	 * be null.
	 */
	public static JSONArray getJSONArray(JSONObject jo, String key,
			JSONArray defVal) {

		JSONArray jresult = defVal;

		try {
			if (jo.has(key)) {
				jresult = jo.getJSONArray(key);
			}
		} catch (JSONException e) {
		}

		return jresult;
	}

}
