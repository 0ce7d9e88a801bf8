/*
 * Static get and put wrappers over one private SharedPreferences file named camera. getInstance
 * must be called before any accessor; otherwise preferences is null and every call throws
 * NullPointerException. Each put uses apply, which updates the in-memory values at once and writes
 * them to disk in the background.
 */
package com.valnetec.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences; getInstance binds the static accessors to the context's application. */
public final class PreferenceStore {
	private static final PreferenceStore instance = new PreferenceStore();
	private static SharedPreferences preferences;

	public static PreferenceStore getInstance(Context context) {
		// Rebinds on every call; taking the application context keeps the static field from
		// holding an activity.
		preferences = context.getApplicationContext().getSharedPreferences("camera", Context.MODE_PRIVATE);
		return instance;
	}

	public static int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public static void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public static long getLong(String key) {
		// A missing key reads as 0.
		return preferences.getLong(key, 0L);
	}

	public static void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
