package com.appyet.manager;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * The app's theme: light or dark, and its colours.
 */
public class ThemeManager {

	/** The colours of a theme, as colour strings. */
	public static class ThemeConfig {
		public String ActionBarBgColor;
		public String FloatActionButtonBgColor;
	}

	private final Context context;
	private final SettingsManager settings;
	private final ThemeConfig theme = new ThemeConfig();

	public ThemeManager(Context context, SettingsManager settings) {
		this.context = context;
		this.settings = settings;
		theme.ActionBarBgColor = String.format("#%06X", 0xFFFFFF & getThemeColor());
		theme.FloatActionButtonBgColor = String.format("#%06X", 0xFFFFFF & getAccentColor());
	}

	public boolean isDarkTheme() {
		return settings.isDarkTheme();
	}

	public ThemeConfig getTheme() {
		return theme;
	}

	public int getThemeColor() {
		return ContextCompat.getColor(context, R.color.primary);
	}

	public int getAccentColor() {
		return ContextCompat.getColor(context, R.color.accent);
	}
}
