/*
 * Builds one SimpleExoPlayer from the stored context on the first getExoPlayer call and reuses it
 * afterwards. Every other method goes through that getter, so even reading the speed or the skip
 * silence state creates the player.
 */
package com.appyet.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The app's player: one ExoPlayer, built on first use. Speed and skip silence are set on it
 * directly, so they apply to whatever it plays.
 */
public class AppPlayer {

	private final Context context;
	private SimpleExoPlayer exoPlayer;

	public AppPlayer(Context context) {
		this.context = context;
	}

	public SimpleExoPlayer getExoPlayer() {
		if (exoPlayer == null) {
			exoPlayer = new SimpleExoPlayer.Builder(context).build();
		}
		return exoPlayer;
	}

	public float getPlaybackSpeed() {
		return getExoPlayer().getPlaybackParameters().speed;
	}

	public void setPlaybackSpeed(float speed) {
		// The one-argument PlaybackParameters keeps pitch at its default, so only the speed
		// changes.
		getExoPlayer().setPlaybackParameters(new PlaybackParameters(speed));
	}

	public boolean isSkipSilence() {
		return getExoPlayer().getSkipSilenceEnabled();
	}

	public void setSkipSilence(boolean skipSilence) {
		getExoPlayer().setSkipSilenceEnabled(skipSilence);
	}
}
