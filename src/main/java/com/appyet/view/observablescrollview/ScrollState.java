/*
 * Direction that ScrollTracker derives from where a touch lifted compared with where it went down.
 */
package com.appyet.view.observablescrollview;

/**
 * Which way a list was last scrolled by touch.
 */
public enum ScrollState {
	STOP, UP, DOWN
}
