/*
 * Overrides canChildScrollUp, which SwipeRefreshLayout asks before starting a pull, to check the
 * view ids given to setSwipeableChildren in order.
 */
package com.appyet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout whose swipe starts only when the first shown one of its swipeable children is at its top.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

	private int[] swipeableChildren = new int[0];

	public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeableChildren(int... ids) {
		swipeableChildren = ids;
	}

	@Override
	public boolean canChildScrollUp() {
		for (int id : swipeableChildren) {
			View child = findViewById(id);
			if (child != null && child.isShown()) {
				// Only the first shown child counts: while it can still scroll toward its top the
				// pull is blocked; with no child shown, false lets the pull start.
				return child.canScrollVertically(-1);
			}
		}
		return false;
	}
}
