/*
 * Robolectric tests of the home screen grid: one tile per visible module with its unread count,
 * long-press menus, the options menu (search, layout, sort, mark all read), pull-to-refresh, the
 * Explore screen and a size change while paused. Data is seeded through feedService or metadata
 * before start(), since the grid loads its counts when the activity comes up. Assertions compare
 * the visible texts of main_frame in tree order, so each expected list encodes both tile order and
 * which count badges show, a count coming just before the name of its tile. The click helper taps
 * by visible text and idles afterwards, so a test reads the result straight after.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;


import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.AppStart;
import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.FeedItem;
import com.appyet.view.ClearableEditText;
import com.facebook.drawee.view.SimpleDraweeView;
import com.smart.iptv.premium.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

import app.feed.ExploreHome;
import app.feed.list.HomeListAdapter;


@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private ApplicationContext app;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		// Two seconds of looper time, so delayed posts such as filtering and the reloads after
		// menu actions also complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static List<String> texts(MainActivity activity) {
		return AppStart.texts(activity.findViewById(R.id.main_frame));
	}

	/**
	 * Adds one item through the feed service with its Guid as title; the tests rely on each such
	 * item adding one to its module's unread badge.
	 */
	private static void addUnreadItem(ApplicationContext app, long feedId, String guid) {
		ContentValues item = new ContentValues();
		item.put("FeedId", feedId);
		item.put("Guid", guid);
		item.put("Title", guid);
		app.feedService.addFeedItem(item);
	}

	private static HomeFragment home(MainActivity activity) {
		return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
	}

	/** Clicks (or long-clicks) the shown view under root whose texts include text, and lets the app run. */
	private static void click(View root, String text, boolean longClick) {
		// Walks down while the current view can take neither kind of click, into the first child
		// whose texts include the text, so the click lands on the outermost clickable view on the
		// way down (a tile rather than the grid). If no shown view has the text, nothing is
		// clicked.
		if (root.isShown() && AppStart.texts(root).contains(text)) {
			for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
				if (AppStart.texts(((ViewGroup) root).getChildAt(i)).contains(text) && !(root.isClickable() || root.isLongClickable())) {
					click(((ViewGroup) root).getChildAt(i), text, longClick);
					return;
				}
			}
			if (longClick) {
				root.performLongClick();
			} else {
				root.performClick();
			}
			// Lets the click's dialog, fragment change or reload finish before the caller asserts.
			idle();
		}
	}

	private static View dialog() {
		// Long-press menus and confirmations are dialogs, so their texts and buttons are read from
		// the latest dialog's decor view.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void tappingATileOpensItsModule() {
		MainActivity activity = start();
		click(activity.findViewById(R.id.home_recycler), "Explore", false);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ExploreHome);
	}

	@Test
	public void longPressMenuStickiesMarksReadAndUnsubscribes() {
		addUnreadItem(app, 1, "a");
		MainActivity activity = start();
		View grid = activity.findViewById(R.id.home_recycler);
		click(grid, "Twitter", true);
		// Exact entries and order of Twitter's long-press menu.
		assertEquals(List.of("Sticky on top", "Unsubscribe"), AppStart.texts(dialog()));
		click(dialog(), "Sticky on top", false);
		// Sticky on top moves Twitter to the first tile and stores the flag on module 6.
		assertEquals("Twitter", texts(activity).get(0));
		assertTrue(app.moduleManager.getModule(6L).getIsStickyOnTop());

		click(grid, "News", true); // News shows its unread count, 1
		click(dialog(), "Mark all read", false);
		// Mark all read removes News's only unread item, so its "1" badge disappears.
		assertFalse(texts(activity).contains("1"));

		click(grid, "Forum", true);
		click(dialog(), "Unsubscribe", false);
		// Unsubscribe asks for confirmation before it removes the tile and the module.
		click(dialog(), "YES", false);
		assertFalse(texts(activity).contains("Forum"));
		assertNull(app.moduleManager.getModule(5L));
	}

	@Test
	public void optionsMenuSearchesSwitchesLayoutSortsAndMarksAllRead() {
		addUnreadItem(app, 2, "p");
		MainActivity activity = start();
		home(activity).searchView.setQuery("pod", false);
		idle();
		// "pod" leaves only the Podcasts tile, with the "1" from the item seeded under FeedId 2.
		assertEquals(List.of("1", "Podcasts"), texts(activity));
		home(activity).searchView.setQuery("zzz", false);
		idle();
		assertEquals(List.of(), texts(activity));
		home(activity).searchView.setQuery("", false);
		idle();
		// Clearing the query restores all ten tiles in their default order.
		assertEquals(List.of("Forum", "Forum account", "Subscribed topics", "News", "1", "Podcasts", "Episodes", "Twitter", "Twitter Search", "Explore"), texts(activity));

		shadowOf(activity).clickMenuItem(R.id.menu_layout);
		idle();
		// The layout toggle stores mode 1 and redraws tiles with circular thumbnails.
		assertEquals(1, app.settings.getLayoutMode());
		SimpleDraweeView thumb = activity.findViewById(R.id.home_item_thumb);
		assertTrue(thumb.getHierarchy().getRoundingParams().getRoundAsCircle());

		shadowOf(activity).clickMenuItem(R.id.menu_sortby);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		idle();
		// Choosing index 1 in the sort dialog stores sort mode 1; the expected list shows
		// Podcasts, with its unread item, now ahead of News.
		assertEquals(1, app.settings.getSortMode());
		assertEquals(List.of("Forum", "Forum account", "Subscribed topics", "1", "Podcasts", "News", "Episodes", "Twitter", "Twitter Search", "Explore"), texts(activity));

		shadowOf(activity).clickMenuItem(R.id.menu_mark_all_read);
		idle();
		// Mark all read also asks for confirmation.
		click(dialog(), "OK", false);
		assertFalse(texts(activity).contains("1"));
	}

	@Test
	public void pullToRefreshStoresNewItemsAndReloadsTheCounts() {
		// The first feed reads a test resource and the second a missing file, so its sync fails;
		// the expected badges are 3 for News, 1 for Episodes and none for Podcasts.
		app.metadata.MetadataModuleFeeds.get(0).Link = getClass().getResource("/feeds/news.xml").toString();
		app.metadata.MetadataModuleFeeds.get(1).Link = "file:/no/such/podcasts.xml";
		MainActivity activity = start();
		home(activity).onRefresh();
		idle();
		assertEquals(List.of("Forum", "Forum account", "Subscribed topics", "3", "News", "Podcasts", "1", "Episodes", "Twitter", "Twitter Search", "Explore"), texts(activity));
		FeedItem episode = app.feedService.getModuleItems(2L).get(0);
		assertEquals("http://localhost:8770/news/3.jpg", episode.getThumbnail());
		assertNotNull(episode.getThumbnailMD5());
		// 42 minutes 17 seconds written as 42 * 60 + 17 = 2537.
		assertEquals(Integer.valueOf(42 * 60 + 17), episode.getEnclosureDuration());
		assertEquals("http://localhost:8770/news/3.mp3", episode.getMediaUrl());
	}

	@Test
	public void exploreListsTheExplorableModulesAndSearches() {
		// Unsubscribed before start; in the expected texts Podcasts lacks the √ that the other
		// entries carry.
		app.feedService.unsubscribeModule(3L, false);
		app.metadata.MetadataModules.get(1).Icon = "http://127.0.0.1/news.png";
		MainActivity activity = start();
		activity.openModule("Explore", 9L, "explore", true, false);
		idle();
		// Texts in order: the "Feeds" header, then each module with a √ before the subscribed
		// ones, then the "Lists" header and its entry.
		assertEquals(List.of("Feeds", "√", "News", "Podcasts", "Lists", "√", "Episodes"), texts(activity));
		RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame).getView().findViewById(R.id.home_recycler);
		RecyclerView.ViewHolder news = list.findViewHolderForAdapterPosition(3);
		SimpleDraweeView thumb = news.itemView.findViewById(R.id.home_item_thumb);
		// Position 3 is News, whose icon URL was set before start, so its thumbnail has an image
		// controller.
		assertNotNull(thumb.getController());
		((HomeListAdapter) list.getAdapter()).onBindViewHolder(news, 4); // Podcasts, no icon
		// The line above binds Podcasts, which has no icon, into News's holder; the controller
		// must be cleared, not carried over.
		assertNull(thumb.getController());
		ClearableEditText search = activity.findViewById(R.id.search_edittext);
		search.setText("zzz");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		// No match leaves only the query itself, which the edit text still shows.
		assertEquals(List.of("zzz"), texts(activity));
		search.setText("pod");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals(List.of("pod", "Feeds", "Podcasts"), texts(activity));
	}

	@Test
	public void turningWhilePausedRebuildsTheGridForTheNewWidth() {
		// The size qualifiers change while the activity is paused, so resume has to rebuild the
		// grid for the new width.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
		RuntimeEnvironment.setQualifiers("w960dp-h600dp-land");
		controller.resume();
		idle();
		RecyclerView grid = controller.get().findViewById(R.id.home_recycler);
		// A 960dp-wide landscape screen gives six columns.
		assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
	}

	@Test
	public void showsOneTilePerVisibleModuleWithItsUnreadCount() {
		addUnreadItem(app, 1, "a");
		addUnreadItem(app, 1, "b");
		MainActivity activity = start();
		// Both items are under FeedId 1, so News shows "2" just before its name.
		assertEquals(List.of("Forum", "Forum account", "Subscribed topics", "2", "News", "Podcasts", "Episodes", "Twitter", "Twitter Search", "Explore"), texts(activity));
	}
}
