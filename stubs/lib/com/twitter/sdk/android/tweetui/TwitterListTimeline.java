package com.twitter.sdk.android.tweetui;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the tweets of a user's list, from the source's
 * /list/{owner screen name}/{slug}.json.
 */
public class TwitterListTimeline extends Timeline {

	TwitterListTimeline(String slug, String ownerScreenName) {
		super(30, "list", ownerScreenName, slug);
	}

	public static class Builder {

		private String slug;
		private String ownerScreenName;

		public Builder slugWithOwnerScreenName(String slug, String ownerScreenName) {
			this.slug = slug;
			this.ownerScreenName = ownerScreenName;
			return this;
		}

		public TwitterListTimeline build() {
			return new TwitterListTimeline(slug, ownerScreenName);
		}
	}
}
