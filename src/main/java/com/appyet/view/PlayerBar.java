/*
 * After inflation the bar finds its speed and skip silence views, makes the speed view open
 * SpeedControlSheet, and fills both through update from the app's AppPlayer. update reads the
 * player on each call, so a change shows only after update is called again; hide and show switch
 * between GONE and VISIBLE.
 */
package com.appyet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.ui.SpeedControlSheet;

/**
 * The player bar at the bottom of the main screen: shows the player's speed and skip silence,
 * and its speed control opens the speed sheet. Screens hide it while the user scrolls down.
 */
public class PlayerBar extends LinearLayout {

	private TextView speedView;
	private TextView skipSilenceView;

	public PlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		speedView = findViewById(R.id.player_bar_speed);
		skipSilenceView = findViewById(R.id.player_bar_skip_silence);
		speedView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast needs the bar's context to be a FragmentActivity; any other context
				// throws ClassCastException.
				SpeedControlSheet.newInstance().show(((FragmentActivity) getContext()).getSupportFragmentManager(), "SpeedControlSheet");
			}
		});
		update();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/** Shows the player's current speed and skip silence state. */
	public void update() {
		ApplicationContext app = (ApplicationContext) getContext().getApplicationContext();
		// Float concatenation shows 1.5 as "1.5x" and 1 as "1.0x".
		speedView.setText(app.player.getPlaybackSpeed() + "x");
		skipSilenceView.setVisibility(app.player.isSkipSilence() ? View.VISIBLE : View.GONE);
	}
}
