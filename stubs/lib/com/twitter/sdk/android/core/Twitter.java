package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): its start. The timelines need none of the config's
 * settings (they read their source address from a system property), so nothing is kept.
 */
public class Twitter {

	/**
	 * Unlike Twitter Kit, this builds no shared instance and starts no kits.
	 */
	public static void initialize(TwitterConfig twitterConfig) {
	}
}
