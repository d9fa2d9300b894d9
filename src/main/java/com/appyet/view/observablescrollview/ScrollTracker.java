/*
 * Keeps per-touch state shared by a list's touch and scroll hooks. A touch down records its start
 * and arms firstScroll, each scroll reports and then clears it, and a lift or cancel compares the
 * end point with the start to pick a ScrollState.
 */
package com.appyet.view.observablescrollview;

import android.view.MotionEvent;

/**
 * Follows a touch on a list and tells the callbacks which way it scrolled the content.
 */
class ScrollTracker {

	ObservableScrollViewCallbacks callbacks;
	private float downY;
	private boolean dragging;
	private boolean firstScroll;

	void onTouch(MotionEvent ev) {
		if (callbacks == null) {
			return;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = true;
			firstScroll = true;
			callbacks.onDownMotionEvent();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Screen y grows downward, so a negative dy means the finger ended above where it went
			// down; a dy of exactly zero reports STOP.
			float dy = ev.getY() - downY;
			// a finger moving up scrolls the content up
			callbacks.onUpOrCancelMotionEvent(dy < 0 ? ScrollState.UP : dy > 0 ? ScrollState.DOWN : ScrollState.STOP);
			break;
		}
	}

	void onScroll(int scrollY) {
		if (callbacks != null) {
			callbacks.onScrollChanged(scrollY, firstScroll, dragging);
			// Cleared after reporting, so only the first scroll that follows a touch down sees
			// true.
			firstScroll = false;
		}
	}
}
