/*
 * Unlike Twitter Kit's Callback, this one is not a Retrofit callback.
 */
package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): the answer to an asynchronous call, given on the main thread.
 */
public abstract class Callback<T> {

	public abstract void success(Result<T> result);

	public abstract void failure(TwitterException exception);
}
