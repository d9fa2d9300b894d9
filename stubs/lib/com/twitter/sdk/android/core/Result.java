package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit (not served by the registry): what a successful call gives its Callback. The app reads
 * nothing from it, so it holds nothing.
 */
public class Result<T> {
}
