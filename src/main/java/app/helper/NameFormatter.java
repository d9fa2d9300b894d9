/*
 * Trims the name and turns null into an empty string.
 */
package app.helper;

import android.content.Context;

/**
 * A module's name as the screens show it.
 */
public class NameFormatter {

	public static String formatName(Context context, String name) {
		return name == null ? "" : name.trim();
	}
}
