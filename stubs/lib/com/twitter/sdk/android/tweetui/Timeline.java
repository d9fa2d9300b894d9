package com.twitter.sdk.android.tweetui;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Twitter Kit (not served by the registry): a timeline's tweets, fetched by HTTP GET as a JSON
 * array from the timeline source: the address in the system property "twitter.source" (default
 * http://localhost:8771) followed by the timeline's path, e.g. /user/news.json or /search/android.json.
 */
public abstract class Timeline {

	private final String path;
	private final int maxItems;

	Timeline(int maxItems, String kind, String... names) {
		StringBuilder path = new StringBuilder("/").append(kind);
		for (String name : names) {
			path.append('/').append(URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
		}
		this.path = path.append(".json").toString();
		this.maxItems = maxItems;
	}

	/**
	 * Unlike Twitter Kit's Timeline, which pages the Twitter API through next and previous calls
	 * with a callback, this fetch blocks and returns one capped page.
	 */
	List<Tweet> fetch() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("twitter.source", "http://localhost:8771") + path).openConnection();
		try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			List<Tweet> tweets = Arrays.asList(new Gson().fromJson(reader, Tweet[].class));
			return tweets.subList(0, Math.min(maxItems, tweets.size()));
		} finally {
			connection.disconnect();
		}
	}
}
