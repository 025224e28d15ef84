/*
 * Reads and writes typed values in the private preferences file named by NAME, returning a default
 * for absent keys. Every write commits through apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.calvedor.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in one preferences file.
 */
public class SharedPreferencesUtil {
	private static final String NAME = "TYDaily";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as false.
	 */
	public static boolean getBooleanValue(Context context, String key) {
		return getBooleanValue(context, key, false);
	}

	public static boolean getBooleanValue(Context context, String key,
			boolean defValue) {
		// getBoolean throws ClassCastException if the key holds another type, e.g. a String
		// written under the same name.
		return getPrefs(context).getBoolean(key, defValue);
	}

	/**
	 * Null when the key was never set or was cleared.
	 */
	public static String getStringValue(Context context, String key) {
		return getStringValue(context, key, null);
	}

	public static String getStringValue(Context context, String key,
			String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static int getIntValue(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	/**
	 * A null value removes the key.
	 */
	public static void setValue(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// Removing instead of storing null keeps getStringValue's null meaning "unset".
		if (value == null)
			editor.remove(key);
		else
			editor.putString(key, value);
		editor.apply();
	}

	public static void setValue(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).apply();
	}

	public static void setValue(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}
}
