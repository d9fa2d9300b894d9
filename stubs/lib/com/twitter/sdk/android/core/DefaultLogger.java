package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the SDK's log level (android.util.Log levels); the
 * stand-in logs nothing.
 */
public class DefaultLogger {

	/**
	 * Twitter Kit's logger writes messages at this level and above to android.util.Log.
	 */
	public DefaultLogger(int level) {
	}
}
