package com.appyet.view;

/**
 * The player bar under the screens, as far as the home screen uses it: hidden while the list scrolls up, shown again on
 * the way down.
 */
public class PlayerBar {

	private boolean shown = true;

	public void hide() {
		shown = false;
	}

	public void show() {
		shown = true;
	}
}
