package com.valnetec.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences; getInstance binds the static accessors to the context's application. */
public final class PreferenceStore {
	private static PreferenceStore instance;
	private final SharedPreferences preferences;

	private PreferenceStore(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static PreferenceStore getInstance(Context context) {
		instance = new PreferenceStore(context.getApplicationContext().getSharedPreferences("camera", Context.MODE_PRIVATE));
		return instance;
	}

	public static int getInt(String key, int defaultValue) {
		return instance.preferences.getInt(key, defaultValue);
	}

	public static void putInt(String key, int value) {
		instance.preferences.edit().putInt(key, value).apply();
	}

	public static long getLong(String key) {
		return instance.preferences.getLong(key, 0L);
	}

	public static void putLong(String key, long value) {
		instance.preferences.edit().putLong(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return instance.preferences.getBoolean(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		instance.preferences.edit().putBoolean(key, value).apply();
	}
}
