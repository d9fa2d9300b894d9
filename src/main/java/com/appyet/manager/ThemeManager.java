package com.appyet.manager;

/**
 * The app's theme: light or dark, and its colours.
 */
public class ThemeManager {
	private final ThemeConfig theme = new ThemeConfig();

	public boolean isDarkTheme() {
		return false;
	}

	public ThemeConfig getTheme() {
		return theme;
	}
}
