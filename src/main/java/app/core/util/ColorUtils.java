/*
 * Picks black or white text from a background's weighted brightness, and rebuilds a colour with a
 * new alpha.
 */
package app.core.util;

import android.graphics.Color;

/**
 * Picks the text colour (white or black) that reads on a background colour.
 */
public class ColorUtils {

	public static int getContrastColor(String color) {
		// parseColor throws IllegalArgumentException on a string it cannot read.
		return getForegroundColor(Color.parseColor(color));
	}

	public static int getForegroundColor(int background) {
		// Red, green and blue are weighted by how bright each looks. Pure red gives 0.299, so
		// white text; yellow (255, 255, 0) gives 0.886, so black. Exactly 0.5 still picks white.
		double luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background)) / 255;
		return luminance > 0.5 ? Color.BLACK : Color.WHITE;
	}

	/** The colour with its alpha set to a fraction (0..1) of opaque. */
	public static int withAlpha(int color, double alpha) {
		// alpha 0.5 gives round(127.5) = 128. Callers keep alpha within 0..1 so the result stays
		// within 0..255.
		return Color.argb((int) Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
	}
}
