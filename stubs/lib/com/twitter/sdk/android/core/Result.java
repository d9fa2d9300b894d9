package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): what a successful call gives its Callback.
 */
public class Result<T> {

	public final T data;

	public Result(T data) {
		this.data = data;
	}
}
