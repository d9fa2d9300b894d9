package com.appyet.view.observablescrollview;

/**
 * Which way a list was last scrolled when the finger was lifted.
 */
public enum ScrollState {
	STOP, UP, DOWN
}
