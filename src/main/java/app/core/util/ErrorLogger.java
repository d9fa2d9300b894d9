/*
 * Writes a caught throwable to the Android log at error level under the tag "App", stack trace
 * included.
 */
package app.core.util;

import android.util.Log;

/**
 * Logs the errors the app catches and goes on from.
 */
public class ErrorLogger {

	public static void log(Throwable e) {
		// When there is no message, toString gives at least the class name.
		Log.e("App", e.getMessage() == null ? e.toString() : e.getMessage(), e);
	}
}
