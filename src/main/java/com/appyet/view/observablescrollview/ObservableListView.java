package com.appyet.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that tells its callbacks how far and which way it scrolls: UP when the content
 * moved up (the user scrolled towards the end), DOWN when it moved back.
 */
public class ObservableListView extends ListView {
	private ObservableScrollViewCallbacks callbacks;
	private int lastScrollY;
	private int downScrollY;
	private boolean dragging;

	public ObservableListView(Context context) {
		super(context);
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/** Scroll offset of the content, counted from the first row's top and position. */
	private int getCurrentScrollY() {
		if (getChildCount() == 0) return 0;
		return getFirstVisiblePosition() * getChildAt(0).getHeight() - getChildAt(0).getTop();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		report();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		report();
	}

	private void report() {
		int scrollY = getCurrentScrollY();
		if (callbacks != null && scrollY != lastScrollY) {
			callbacks.onScrollChanged(scrollY, false, dragging);
		}
		lastScrollY = scrollY;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragging = true;
			downScrollY = getCurrentScrollY();
			callbacks.onDownMotionEvent();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (callbacks != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			dragging = false;
			int scrollY = getCurrentScrollY();
			callbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
		}
		return super.onTouchEvent(ev);
	}
}
