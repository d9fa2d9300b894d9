package com.twitter.sdk.android.tweetui;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the tweets of one user, from the source's /user/{screen name}.json.
 */
public class UserTimeline extends Timeline {

	UserTimeline(int maxItems, String screenName) {
		super(maxItems, "user", screenName);
	}

	public static class Builder {

		private String screenName;
		private int maxItems = 30;

		public Builder screenName(String screenName) {
			this.screenName = screenName;
			return this;
		}

		public Builder maxItemsPerRequest(Integer maxItems) {
			// Caps the fetched list here; Twitter Kit sends it as the request count.
			this.maxItems = maxItems;
			return this;
		}

		public UserTimeline build() {
			return new UserTimeline(maxItems, screenName);
		}
	}
}
