/*
 * Reads and writes typed values under a caller's key in one private preferences file. Each write
 * is committed before the method returns.
 */
package com.bravidor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one preferences file.
 */
public class SharedPreferenceUtil {

	private static final String PREFS_NAME = "speed_settings";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntParam(Context context, String key) {
		// An absent key reads as 0, the same as a stored 0.
		return getIntParam(context, key, 0);
	}

	public static int getIntParam(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void saveIntParam(Context context, String key, int value) {
		// commit writes synchronously, and its success result is ignored.
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static long getLongParam(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	public static void saveLongParam(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static String getStringParam(Context context, String key) {
		// Returns null when the key is absent, which callers such as OpenUDIDUtil use to tell a
		// first run.
		return getPreferences(context).getString(key, null);
	}

	public static void saveStringParam(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
