/*
 * Writes each screen to the debug log under the Analytics tag; String.valueOf makes a null screen
 * log as "null".
 */
package com.appyet.manager;

import android.util.Log;

/**
 * Screen views. No analytics service is joined: a plain stand-in that logs them.
 */
public class Analytics {
	public void trackScreen(Object screen) {
		Log.d("Analytics", String.valueOf(screen));
	}
}
