package com.appyet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The player bar at the bottom of the main screen. Screens hide it while the user scrolls down.
 */
public class PlayerBar extends LinearLayout {

	public PlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
