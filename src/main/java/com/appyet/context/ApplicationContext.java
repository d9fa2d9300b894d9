/*
 * Builds the app-wide objects once, in onCreate, in dependency order: image library, metadata from
 * the bundled metadata.json, settings, theme, the database-backed feed service, module and sync
 * managers, player, download manager, and the forum account store, service and shared state.
 * Screens reach these through public fields after casting getApplicationContext, as the forum
 * screens do. initialized becomes true only at the end, after every other field is assigned. The
 * Application also tracks the current orientation and adds a new-task flag to every activity it
 * starts.
 */
package com.appyet.context;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.appyet.data.DatabaseHelper;
import com.appyet.data.Feed;
import com.appyet.data.FeedService;
import com.appyet.data.Module;
import com.appyet.exoplayer.AppPlayer;
import com.appyet.exoplayer.ExoDownLoadManger;
import com.appyet.manager.Analytics;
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

import app.core.ads.AdUnit;
import app.core.api.AccountStore;
import app.core.api.ForumService;
import app.core.config.ImageSettings;
import app.core.data.ForumState;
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
	/** The action of the broadcast sent when feeds were synced. */
	public String refreshAction;
	/** True once onCreate has set everything up. */
	public boolean initialized;
	/** True once the intro was shown (the app has none to show: MainActivity.showIntro). */
	public boolean introShown;
	public AppPlayer player;
	/** The main screen's player bar, set by MainActivity. */
	public PlayerBar playerBar;
	/**
	 * Created along with the object itself, so unlike the fields set in onCreate these are never
	 * null.
	 */
	public Analytics analytics = new Analytics();
	/** The feed item the player has, and its state (1: playing). */
	public Long playingFeedItemId;
	public int playerState;
	/**
	 * Set first from the resources in onCreate, then kept current by onConfigurationChanged.
	 */
	public int orientation;
	public AdUnit bannerAd = new AdUnit();
	public AdUnit rectangleAd = new AdUnit();
	public AdUnit fixedBannerAd = new AdUnit();
	public AdUnit fixedRectangleAd = new AdUnit();
	public AccountStore accountStore;
	public ForumService forumService;
	/**
	 * ForumConversationActivity reads its selectedItem and conversation to title a topic or
	 * conversation screen.
	 */
	public ForumState forumState;

	@Override
	public void onCreate() {
		super.onCreate();
		// Initialized first, before any screen can load images.
		Fresco.initialize(this);
		// A missing or malformed file does not stop start-up. The error is logged and an empty
		// Metadata takes its place. The try-with-resources closes the reader either way.
		try (Reader reader = new InputStreamReader(getAssets().open("metadata.json"), StandardCharsets.UTF_8)) {
			metadata = new Gson().fromJson(reader, Metadata.class);
		} catch (Exception e) {
			ErrorLogger.log(e);
			metadata = new Metadata();
		}
		settings = new SettingsManager(this);
		themeManager = new ThemeManager(this, settings);
		// The database helper gets the metadata because it seeds modules and feeds when the
		// database is first created, so the metadata must be read before this line.
		feedService = new FeedService(new DatabaseHelper(this, metadata));
		moduleManager = new ModuleManager(metadata, feedService);
		// Prefixing the package name keeps the broadcast action specific to this app: a package p
		// gives the action p.REFRESH.
		refreshAction = getPackageName() + ".REFRESH";
		syncManager = new SyncManager(this);
		player = new AppPlayer(this);
		ExoDownLoadManger.getSingle().initDownloadManager(this);
		orientation = getResources().getConfiguration().orientation;
		accountStore = new AccountStore(this);
		forumService = new ForumService(this);
		forumState = new ForumState();
		// Set last, so a true value means every field above has been assigned.
		initialized = true;
	}

	/** Screens start activities through the Application, which needs a task of its own. */
	@Override
	public void startActivity(Intent intent) {
		// The platform requires this flag when an activity is started from a context that is not
		// an activity, so every intent gets it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation;
	}

	public boolean isRtl() {
		// True when the current configuration lays out right to left.
		return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	/** The web images that stand for a module or feed: the feed's icon, if any, then the module's. */
	public ArrayList<String> getFeedImageUrls(Module module, Feed feed, ImageSettings.ThumbSize size) {
		ArrayList<String> urls = new ArrayList<>();
		// Only values starting with http count, which covers https too. A feed icon comes before
		// the module icon, and an empty list means neither has a web icon.
		if (feed != null && feed.getFavIcon() != null && feed.getFavIcon().startsWith("http")) {
			urls.add(feed.getFavIcon());
		}
		if (module != null && module.getIcon() != null && module.getIcon().startsWith("http")) {
			urls.add(module.getIcon());
		}
		return urls;
	}
}
