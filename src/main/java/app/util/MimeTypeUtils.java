/*
 * Looks up a MIME type by the text after the last dot, lowercased in a fixed locale, so "clip.MP4"
 * and "clip.mp4" give the same result.
 */
package app.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The MIME type of a file, from its name's extension.
 */
public class MimeTypeUtils {

	/** Null when the name has no known extension. */
	public static String getMimeType(String path) {
		int dot = path.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.US));
	}
}
