package com.twitter.sdk.android.core.models;

/**
 * Stand-in for the Twitter Kit (not served by the registry): one tweet as the timeline source gives it in JSON.
 */
public class Tweet {

	/**
	 * Twitter Kit's fields are final; these can be set.
	 */
	public long id;
	public String text;
	public User user;
}
