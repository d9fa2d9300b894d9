/*
 * Wraps a RecyclerView the same way: touches reach a ScrollTracker before the RecyclerView handles
 * them, and every onScrolled step reports the total vertical offset to it.
 */
package com.appyet.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells ObservableScrollViewCallbacks of its scrolling.
 */
public class ObservableRecyclerView extends RecyclerView {

	private final ScrollTracker tracker = new ScrollTracker();

	public ObservableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
		tracker.callbacks = callbacks;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		tracker.onTouch(e);
		return super.onTouchEvent(e);
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		// dx and dy are only this step's deltas, so the accumulated offset comes from
		// computeVerticalScrollOffset; a 30-pixel step after 100 reports 130, not 30.
		tracker.onScroll(computeVerticalScrollOffset());
	}
}
