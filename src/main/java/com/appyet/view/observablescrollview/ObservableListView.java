/*
 * Wraps a ListView so that every touch goes to a ScrollTracker before the list handles it, and
 * every change of the view's scroll position passes the new top offset t to the same tracker,
 * which forwards both to the registered callbacks.
 */
package com.appyet.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that tells ObservableScrollViewCallbacks of its scrolling.
 */
public class ObservableListView extends ListView {

	private final ScrollTracker tracker = new ScrollTracker();

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
		tracker.callbacks = callbacks;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker sees the event first, so onDownMotionEvent fires before the list reacts to
		// the touch and before any scroll it causes.
		tracker.onTouch(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		tracker.onScroll(t);
	}
}
