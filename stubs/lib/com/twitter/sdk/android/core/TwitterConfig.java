package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the settings Twitter.initialize is given.
 */
public class TwitterConfig {

	public Context context;
	public DefaultLogger logger;
	public TwitterAuthConfig twitterAuthConfig;
	public boolean debug;

	public static class Builder {

		private final TwitterConfig config = new TwitterConfig();

		public Builder(Context context) {
			config.context = context.getApplicationContext();
		}

		public Builder logger(DefaultLogger logger) {
			config.logger = logger;
			return this;
		}

		public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
			config.twitterAuthConfig = authConfig;
			return this;
		}

		public Builder debug(boolean debug) {
			config.debug = debug;
			return this;
		}

		public TwitterConfig build() {
			return config;
		}
	}
}
