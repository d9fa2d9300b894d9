package com.appyet.context;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.appyet.data.DatabaseHelper;
import com.appyet.data.Feed;
import com.appyet.data.FeedService;
import com.appyet.data.Module;
import com.appyet.manager.ModuleManager;
import com.appyet.manager.SettingsManager;
import com.appyet.manager.SyncManager;
import com.appyet.manager.ThemeManager;
import com.appyet.metadata.Metadata;
import com.appyet.view.PlayerBar;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.core.config.ImageSettings;
import app.core.util.ErrorLogger;

/**
 * The app's Application: reads the module metadata and creates the app's managers once, at start.
 */
public class ApplicationContext extends Application {

	public Metadata metadata;
	public SettingsManager settings;
	public ThemeManager themeManager;
	public FeedService feedService;
	public ModuleManager moduleManager;
	public SyncManager syncManager;
	public PlayerBar playerBar;
	/** The action of the broadcast sent when feeds were synced. */
	public String refreshAction;
	/** True once onCreate has set everything up. */
	public boolean initialized;
	/** True once the intro was shown (the app has none to show: MainActivity.showIntro). */
	public boolean firstRun;

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		try (Reader reader = new InputStreamReader(getAssets().open("metadata.json"), StandardCharsets.UTF_8)) {
			metadata = new Gson().fromJson(reader, Metadata.class);
		} catch (Exception e) {
			ErrorLogger.log(e);
			metadata = new Metadata();
		}
		settings = new SettingsManager(this);
		themeManager = new ThemeManager(this, settings);
		feedService = new FeedService(new DatabaseHelper(this, metadata));
		moduleManager = new ModuleManager(metadata, feedService);
		refreshAction = getPackageName() + ".REFRESH";
		syncManager = new SyncManager(this);
		playerBar = new PlayerBar();
		initialized = true;
	}

	public boolean isRtl() {
		return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	/** The addresses of a module's images, best first: its own icon, then its feed's icon. */
	public ArrayList<String> getModuleIcons(Module module, Feed feed, ImageSettings.Usage usage) {
		ArrayList<String> icons = new ArrayList<>();
		if (!TextUtils.isEmpty(module.getIcon())) {
			icons.add(module.getIcon());
		}
		if (feed != null && !TextUtils.isEmpty(feed.getFavIcon())) {
			icons.add(feed.getFavIcon());
		}
		return icons;
	}
}
