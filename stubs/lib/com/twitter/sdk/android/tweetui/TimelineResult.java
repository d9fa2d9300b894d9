package com.twitter.sdk.android.tweetui;

import java.util.List;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the tweets a timeline load gave.
 */
public class TimelineResult<T> {

	public final List<T> items;

	public TimelineResult(List<T> items) {
		this.items = items;
	}
}
