package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): why a call failed.
 */
public class TwitterException extends RuntimeException {

	/**
	 * Twitter Kit also has a message-only constructor; this stub does not.
	 */
	public TwitterException(String message, Throwable cause) {
		super(message, cause);
	}
}
