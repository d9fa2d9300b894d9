package com.appyet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose swipe starts from any of several children (a list and its empty
 * view): it refreshes only when the visible one of them cannot scroll up any more.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
	private int[] swipeableChildren;

	public MultiSwipeRefreshLayout(Context context) {
		super(context);
	}

	public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeableChildren(int... ids) {
		swipeableChildren = ids;
	}

	@Override
	public boolean canChildScrollUp() {
		if (swipeableChildren != null) {
			for (int id : swipeableChildren) {
				View view = findViewById(id);
				if (view != null && view.isShown() && !view.canScrollVertically(-1)) {
					return false;
				}
			}
			return true;
		}
		return super.canChildScrollUp();
	}
}
