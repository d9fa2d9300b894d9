package com.twitter.sdk.android.tweetui;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the tweets of a collection, from the source's /collection/{id}.json.
 */
public class CollectionTimeline extends Timeline {

	CollectionTimeline(Long id) {
		super(30, "collection", String.valueOf(id));
	}

	public static class Builder {

		private Long id;

		public Builder id(Long id) {
			this.id = id;
			return this;
		}

		/**
		 * A null id becomes "null" here; Twitter Kit's build throws IllegalStateException.
		 */
		public CollectionTimeline build() {
			return new CollectionTimeline(id);
		}
	}
}
