package com.appyet.manager;

/**
 * The colours of the app's theme.
 */
public class ThemeConfig {
	public String ActionBarBgColor = "#3F51B5";
	public String FloatActionButtonBgColor = "#FF4081";
}
