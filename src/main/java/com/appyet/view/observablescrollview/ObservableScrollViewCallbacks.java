package com.appyet.view.observablescrollview;

/**
 * What an observable list reports while it is scrolled.
 */
public interface ObservableScrollViewCallbacks {
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

	void onUpOrCancelMotionEvent(ScrollState scrollState);
}
