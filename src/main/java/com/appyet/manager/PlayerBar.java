package com.appyet.manager;

/**
 * The bar at the bottom of the screens, hidden while a list scrolls up.
 */
public class PlayerBar {
	private boolean shown = true;

	public void hide() {
		shown = false;
	}

	public void show() {
		shown = true;
	}

	public boolean isShown() {
		return shown;
	}
}
