/*
 * Hosts every module screen in main_frame and owns the toolbar, drawer, tab strip and player bar
 * that those screens switch on and off. onCreate sets up the toolbar and drawer and fills the
 * drawer with modules. On a first start only, it also opens Home. openModule maps a module type to
 * a fragment, sets the title and arguments, resets the chrome and replaces the frame. Screens call
 * back to change the title and bars, or install an ActivityCallback that sees Back first.
 */
package com.appyet.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.appyet.activity.forum.ForumConversationActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.metadata.MetadataModule;
import com.google.android.material.navigation.NavigationView;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.Map;

import app.core.activity.ActivityCallback;
import app.core.config.ImageSettings;
import app.feed.ExploreHome;
import app.forum.topic.ForumAccountFragment;
import app.forum.topic.ForumBrowseHostFragment;
import app.forum.topic.ForumTopicFragment;
import app.forum.topic.ForumTopicHostFragment;
import app.helper.NameFormatter;
import app.twitter.TwitterFragment;
import app.ui.DownloadTabsFragment;
import app.ui.HomeFragment;
import app.ui.ItemListFragment;

/**
 * The one host of the app's screens: toolbar, app bar, tab strip and the frame the module screens go into.
 * Starts on the home module; openModule shows the screen of a module type.
 */
public class MainActivity extends AppCompatActivity implements ForumTopicFragment.OnForumSelectedListener {

	private DrawerLayout drawer;
	private NavigationView navigation;
	private boolean toolbarShown = true;
	private ActivityCallback activityCallback;
	private boolean searchVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		drawer = findViewById(R.id.drawer_layout);
		navigation = findViewById(R.id.navigation);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
		drawer.addDrawerListener(toggle);
		// syncState after adding the listener makes the toolbar icon match the drawer's current
		// state.
		toggle.syncState();
		refreshNavigation();
		((ApplicationContext) getApplication()).playerBar = findViewById(R.id.player_bar);
		// After recreation the fragment manager restores the shown screen, and opening Home again
		// would replace it.
		if (savedInstanceState == null) {
			MetadataModule home = ((ApplicationContext) getApplicationContext()).moduleManager.getModuleByType("Home");
			openModule("Home", home.Id, home.Guid, false, false);
		}
	}

	/**
	 * Shows the screen of a module; types with no screen here leave the current one. A Forum module
	 * shows its forum tree, or the topic list in the display mode its metadata Layout names, or its
	 * account (Layout Account).
	 */
	public void openModule(String type, Long moduleId, String guid, boolean addToBackStack, boolean animate) {
		Fragment fragment = null;
		Bundle args = new Bundle();
		if ("Home".equals(type)) {
			fragment = new HomeFragment();
		} else if ("Explore".equals(type)) {
			fragment = new ExploreHome();
		} else if ("Twitter".equals(type)) {
			fragment = new TwitterFragment();
		} else if ("Feed".equals(type) || "FeedQuery".equals(type) || "FeedGroup".equals(type) || "Media".equals(type)) {
			fragment = new ItemListFragment();
		} else if ("Downloads".equals(type)) {
			fragment = new DownloadTabsFragment();
		} else if ("Forum".equals(type)) {
			fragment = new ForumBrowseHostFragment();
			// Every metadata entry with this id is checked, and a later match overrides an earlier
			// one. Account opens the account screen. Any other Layout that is neither null nor
			// Browse must name a DisplayMode constant, or valueOf throws. A null or Browse Layout
			// keeps the browse host.
			for (MetadataModule module : ((ApplicationContext) getApplication()).metadata.MetadataModules) {
				if (moduleId != null && module.Id == moduleId && "Account".equals(module.Layout)) {
					fragment = new ForumAccountFragment();
					args.putLong("ARG_MODULE_ID", moduleId);
				} else if (moduleId != null && module.Id == moduleId && module.Layout != null && !module.Layout.equals(ImageSettings.DisplayMode.Browse.name())) {
					fragment = new ForumTopicHostFragment();
					args.putLong("ARG_MODULE_ID", moduleId);
					args.putSerializable("ARG_DISPLAY_MODE", ImageSettings.DisplayMode.valueOf(module.Layout));
				}
			}
		}
		// An unlisted type, such as an unknown one, leaves the current screen and title as they
		// are.
		if (fragment == null) {
			return;
		}
		Module module = ((ApplicationContext) getApplication()).moduleManager.getModule(moduleId);
		if (module != null) {
			setActionBarTitle(NameFormatter.formatName(this, module.getName()));
		}
		// A null id is stored as 0, so every screen finds a ModuleId long in its arguments.
		args.putLong("ModuleId", moduleId == null ? 0 : moduleId);
		args.putString("Guid", guid);
		fragment.setArguments(args);
		// Reset before the commit, so each new screen starts from the same chrome and changes only
		// what it needs.
		resetScreenChrome();
		androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment, type);
		// The type string is both the fragment tag and the back stack name, so the shown screen
		// can be found by its type.
		if (addToBackStack) {
			transaction.addToBackStack(type);
		}
		transaction.commit();
	}

	/** The navigation drawer (metadata NavigationMode "D"): every module, with its unread count; a tap opens it, or shows the shown one afresh. */
	public void refreshNavigation() {
		ApplicationContext app = (ApplicationContext) getApplication();
		Map<Long, Integer> unread = app.feedService.getUnreadCounts();
		Menu menu = navigation.getMenu();
		// Rebuilt from scratch on each call, so a refresh after modules or counts change adds no
		// duplicate entries.
		menu.clear();
		for (Module module : app.feedService.getModules()) {
			int count = unread.getOrDefault(module.getModuleId(), 0);
			// A module named "News" with 5 unread shows as "News  5", with two spaces; with 0
			// unread it shows just "News".
			String title = NameFormatter.formatName(this, module.getName()) + (count > 0 ? "  " + count : "");
			// The module id, narrowed to int, becomes the menu item id; the lambda captures the
			// module, so a click needs no lookup.
			menu.add(Menu.NONE, module.getModuleId().intValue(), Menu.NONE, title).setOnMenuItemClickListener(item -> {
				drawer.closeDrawers();
				Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_frame);
				if (shown != null && shown.getArguments().getLong("ModuleId") == module.getModuleId()) {
					reloadModule(true, false, module.getModuleId());
				} else {
					openModule(module.getType(), module.getModuleId(), module.getGuid(), true, true);
				}
				return true;
			});
		}
	}

	@Override
	public boolean onSearchRequested() {
		searchVisible = true;
		return super.onSearchRequested();
	}

	public boolean isSearchVisible() {
		return searchVisible;
	}

	/** Opens the system search with a query, or closes it. */
	public void openSearch(String query, boolean show) {
		searchVisible = show;
		if (show) {
			// false: the query is not preselected; null: no app data; false: local rather than
			// global search.
			startSearch(query, false, null, false);
		} else {
			((SearchManager) getSystemService(SEARCH_SERVICE)).stopSearch();
		}
	}

	/** The app has no intro screen: the intro counts as shown. */
	public void showIntro() {
		((ApplicationContext) getApplicationContext()).introShown = true;
	}

	/**
	 * Shows the module's screen again, afresh. The shown screen goes first: a screen that looks its
	 * views up in the activity (the forum account) must not find the old ones.
	 */
	public void reloadModule(boolean animate, boolean addToBackStack, long moduleId) {
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_frame);
		// commitNow removes the screen at once, before openModule's replace is committed, instead
		// of in the same later batch.
		if (shown != null) getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
		for (MetadataModule module : ((ApplicationContext) getApplicationContext()).metadata.MetadataModules) {
			// Type and guid come from the metadata entry with this id; an id with no entry opens
			// nothing.
			if (module.Id == moduleId) openModule(module.Type, moduleId, module.Guid, addToBackStack, animate);
		}
	}

	/** Sign-in (3) and sign-up (7), started by the module's screen through this activity, reload that screen (its request 111). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_frame);
		// Other request codes stop at the base class. These are passed on as 111, with the
		// original result code and data.
		if ((requestCode == 3 || requestCode == 7) && fragment != null) {
			fragment.onActivityResult(111, resultCode, data);
		}
	}

	public void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	/** The action bar back to its plain state: shown, no up arrow. */
	public void resetActionBar() {
		showToolbar(null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	/** The tab strip under the toolbar. */
	public void setHeaderVisibility(int visibility) {
		findViewById(R.id.home_tab_pager_tab).setVisibility(visibility);
	}

	/** The area at the bottom: the player bar. */
	public void setFooterVisibility(int visibility) {
		findViewById(R.id.player_bar).setVisibility(visibility);
	}

	/** This layout has no extra view beside the tab strip. */
	public void setExtraViewVisibility(int visibility) {
	}

	/** Opens the topic the list handed over (forumState.selectedItem). */
	@Override
	public void openForum(Long moduleId, String forumId, String topicId) {
		ForumConversationActivity.openTopic(this, moduleId, forumId, topicId);
	}

	public void setActivityCallback(ActivityCallback activityCallback) {
		this.activityCallback = activityCallback;
	}

	@Override
	public void onBackPressed() {
		// The installed callback sees Back first; returning true consumes it and leaves the chrome
		// as it is.
		if (activityCallback != null && activityCallback.onBackPressed()) {
			return;
		}
		// Reset before popping, so the screen that comes back starts from the default chrome.
		resetScreenChrome();
		super.onBackPressed();
	}

	/** Before another screen shows: the toolbar shown, no tab strip, the player bar back; each screen then sets its own. */
	private void resetScreenChrome() {
		showToolbar(null);
		setHeaderVisibility(View.GONE);
		setFooterVisibility(View.VISIBLE);
	}

	public boolean isToolbarShown() {
		return toolbarShown;
	}

	/** The toolbar goes, and the screen's frame takes its room. */
	public void hideToolbar(Runnable after) {
		toolbarShown = false;
		findViewById(R.id.toolbar).setVisibility(View.GONE);
	}

	public void showToolbar(Runnable after) {
		toolbarShown = true;
		findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
	}

	/** This layout has no bottom navigation bar. */
	public boolean hasBottomBar() {
		return false;
	}
}
