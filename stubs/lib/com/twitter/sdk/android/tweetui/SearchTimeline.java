package com.twitter.sdk.android.tweetui;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the tweets found for a query, from the source's /search/{query}.json.
 */
public class SearchTimeline extends Timeline {

	SearchTimeline(String query) {
		super(30, "search", query);
	}

	public static class Builder {

		private String query;

		public Builder query(String query) {
			this.query = query;
			return this;
		}

		public SearchTimeline build() {
			return new SearchTimeline(query);
		}
	}
}
