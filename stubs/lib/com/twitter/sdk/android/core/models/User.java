package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the Twitter Kit (not served by the registry): a tweet's author as the timeline source gives it in JSON.
 */
public class User {

	/**
	 * These are final in Twitter Kit's User and settable here.
	 */
	public String name;
	@SerializedName("screen_name")
	public String screenName;
}
