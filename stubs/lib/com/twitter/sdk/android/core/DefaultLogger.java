package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the SDK's log level (android.util.Log levels).
 */
public class DefaultLogger {

	public final int level;

	public DefaultLogger(int level) {
		this.level = level;
	}
}
