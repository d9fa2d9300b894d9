package com.appyet.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app's Application: creates the app's managers once, at start.
 */
public class ApplicationContext extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
	}
}
