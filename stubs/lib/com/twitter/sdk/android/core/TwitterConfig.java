package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the settings Twitter.initialize is given, which the
 * stand-in has no use for.
 */
public class TwitterConfig {

	public static class Builder {

		/**
		 * A null context is accepted here; Twitter Kit's Builder throws IllegalArgumentException.
		 */
		public Builder(Context context) {
		}

		public Builder logger(DefaultLogger logger) {
			return this;
		}

		public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
			return this;
		}

		public Builder debug(boolean debug) {
			return this;
		}

		public TwitterConfig build() {
			return new TwitterConfig();
		}
	}
}
