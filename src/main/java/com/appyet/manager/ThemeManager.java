package com.appyet.manager;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;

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

	public int getProgressColor() {
		return getAccentColor();
	}

	public int getDownloadCompleteColor() {
		return ContextCompat.getColor(context, R.color.download_complete);
	}

	/**
	 * Colours a list row by theme and read state: the title in the title colour while unread and in
	 * the footer colour once read, the other texts in the footer colour. Null views are skipped.
	 */
	public void applyItemTheme(boolean isRead, TextView title, TextView pubDate, TextView snippet, TextView podcastText, TextView subtitle,
			TextView extra1, TextView extra2, TextView extra3, MaterialCardView card, RelativeLayout frame, String viewStyle) {
		boolean dark = isDarkTheme();
		int footer = ContextCompat.getColor(context, dark ? R.color.theme_dark_footer : R.color.theme_light_footer);
		if (title != null) {
			title.setTextColor(isRead ? footer : ContextCompat.getColor(context, dark ? R.color.theme_dark_title : R.color.theme_light_title));
		}
		for (TextView text : new TextView[] { pubDate, snippet, podcastText, subtitle, extra1, extra2, extra3 }) {
			if (text != null) {
				text.setTextColor(footer);
			}
		}
		if (card != null) {
			card.setCardBackgroundColor(ContextCompat.getColor(context, dark ? R.color.theme_dark_card : R.color.theme_light_card));
		}
	}
}
