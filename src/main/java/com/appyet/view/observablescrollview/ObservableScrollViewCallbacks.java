/*
 * Receives what ScrollTracker reports while a list is touched and scrolled.
 */
package com.appyet.view.observablescrollview;

/**
 * Told of a list's scrolling: each scroll, the touch going down, and the touch lifting with the way it went.
 */
public interface ObservableScrollViewCallbacks {

	/**
	 * firstScroll is true only for the first scroll after a touch down; dragging turns false once
	 * the touch lifts.
	 */
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

	void onUpOrCancelMotionEvent(ScrollState scrollState);
}
