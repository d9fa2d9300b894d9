package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): keeps the config it was last initialised with.
 */
public class Twitter {

	public static TwitterConfig config;

	public static void initialize(TwitterConfig twitterConfig) {
		config = twitterConfig;
	}
}
