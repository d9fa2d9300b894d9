package com.twitter.sdk.android.tweetui;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the type of what a timeline load gives its Callback.
 */
public class TimelineResult<T> {
}
