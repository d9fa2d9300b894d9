package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the app's consumer key pair; the stand-in's timeline
 * source asks for none.
 */
public class TwitterAuthConfig {

	/**
	 * A null key or secret is accepted here; Twitter Kit throws IllegalArgumentException.
	 */
	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
	}
}
