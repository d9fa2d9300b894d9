package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the app's consumer key pair.
 */
public class TwitterAuthConfig {

	public final String consumerKey;
	public final String consumerSecret;

	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}
}
