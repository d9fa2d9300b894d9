package com.appyet.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in SharedPreferences.
 */
public class SettingsManager {

	private final SharedPreferences prefs;

	public SettingsManager(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public boolean isDarkTheme() {
		return prefs.getBoolean("DarkTheme", false);
	}
}
