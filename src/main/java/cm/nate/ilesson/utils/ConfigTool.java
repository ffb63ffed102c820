/*
 * Wraps SharedPreferences reads and writes one key at a time; every put opens its own editor and
 * commits, so several puts in a row are written separately.
 */
package cm.nate.ilesson.utils;

import android.content.SharedPreferences;

/**
 * Reads and writes single values of the app's preferences; each put is committed at once.
 */
public class ConfigTool {

	public static String getString(SharedPreferences shared, String key, String def) {
		return shared.getString(key, def);
	}

	public static int getInt(SharedPreferences shared, String key, int def) {
		return shared.getInt(key, def);
	}

	public static boolean getBoolean(SharedPreferences shared, String key, boolean def) {
		return shared.getBoolean(key, def);
	}

	public static void putString(SharedPreferences shared, String key, String value) {
		// commit blocks until the value is written; its boolean result is not passed back to the
		// caller.
		shared.edit().putString(key, value).commit();
	}

	public static void putInt(SharedPreferences shared, String key, int value) {
		shared.edit().putInt(key, value).commit();
	}

	public static void putBoolean(SharedPreferences shared, String key, boolean value) {
		shared.edit().putBoolean(key, value).commit();
	}
}
