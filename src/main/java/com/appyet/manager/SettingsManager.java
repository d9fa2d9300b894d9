package com.appyet.manager;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.config.ImageSettings;

/**
 * The user's settings, kept in SharedPreferences.
 */
public class SettingsManager {

	private final SharedPreferences prefs;
	private ImageSettings.ListStyle listStyle;

	public SettingsManager(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		refresh();
	}

	/** Reads again the settings kept here. */
	public void refresh() {
		listStyle = ImageSettings.ListStyle.valueOf(prefs.getString("ListStyle", ImageSettings.ListStyle.ClassicSimple.name()));
	}

	public ImageSettings.ListStyle getListStyle() {
		return listStyle;
	}

	public boolean isDarkTheme() {
		return prefs.getBoolean("DarkTheme", false);
	}
}
