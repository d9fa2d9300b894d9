package com.appyet.context;

import android.app.Application;
import android.content.Intent;

import com.appyet.manager.Analytics;
import com.appyet.manager.ModuleManager;
import com.appyet.manager.NavigationSettings;
import com.appyet.manager.PlayerBar;
import com.appyet.manager.ThemeManager;
import com.appyet.metadata.Metadata;
import com.facebook.drawee.backends.pipeline.Fresco;

import app.core.api.AccountStore;
import app.core.api.ForumService;
import app.core.data.ForumState;

/**
 * The app's Application: creates the app's managers once, at start.
 */
public class ApplicationContext extends Application {
	public Metadata metadata = new Metadata();
	public ModuleManager moduleManager;
	public ThemeManager themeManager;
	public NavigationSettings navigationSettings;
	public Analytics analytics;
	public PlayerBar playerBar;
	public AccountStore accountStore;
	public ForumService forumService;
	public ForumState forumState;

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		moduleManager = new ModuleManager(this);
		themeManager = new ThemeManager();
		navigationSettings = new NavigationSettings(metadata.MetadataSetting);
		analytics = new Analytics();
		playerBar = new PlayerBar();
		accountStore = new AccountStore(this);
		forumService = new ForumService(this);
		forumState = new ForumState();
	}

	/** Screens start activities through the Application, which needs a task of its own. */
	@Override
	public void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
