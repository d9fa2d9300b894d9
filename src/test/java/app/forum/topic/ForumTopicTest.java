/*
 * Robolectric tests for MainActivity's forum topic screens against the ForumFixture server:
 * browsing to a topic list, paging and refresh, opening a topic, posting a new topic after signing
 * in, subscribing from the long-press menu, and a forum that does not answer. Three modules share
 * the setup: 105 browses the forum tree, 106 uses the Subscribed layout, and 107 points at port 1
 * on loopback. openForum walks the browse list by forum name and returns the topic fragment that
 * the last click opens.
 */
package app.forum.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumConversationActivity;
import com.appyet.activity.forum.ForumNewTopicActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.smart.iptv.premium.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.core.data.model.ForumItem;

/** The forum screens against the stand-in forum server (seed: stubs/forum-server/forum-data.json). */
@RunWith(RobolectricTestRunner.class)
public class ForumTopicTest extends ForumFixture {
	private MainActivity activity;

	@Before
	public void start() {
		addModule(app, 105, null, url);
		addModule(app, 106, "Subscribed", url);
		// Port 1 on loopback normally refuses connections, giving module 107 a forum that never
		// answers.
		addModule(app, 107, "Timeline", "http://127.0.0.1:1/");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens module 105's forum tree and the forum of that name in it; returns the topic list fragment. */
	private ForumTopicFragment openForum(String... path) throws InterruptedException {
		// openModule adds the host fragment tagged Forum; the browse and topic fragments live in
		// its child fragment manager.
		activity.openModule("Forum", 105L, null, false, false);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment host = activity.getSupportFragmentManager().findFragmentByTag("Forum");
		for (String name : path) {
			// Each name is waited for because the current browse list loads in the background;
			// clicking one opens the next level.
			idleUntil(() -> row(host, name) >= 0);
			ListView list = host.getChildFragmentManager().findFragmentByTag("ForumBrowseFragment").getView().findViewById(R.id.list);
			list.performItemClick(null, row(host, name), 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (ForumTopicFragment) host.getChildFragmentManager().findFragmentByTag("ForumTopicFragment");
	}

	private static int row(Fragment host, String name) {
		Fragment browse = host.getChildFragmentManager().findFragmentByTag("ForumBrowseFragment");
		// -1 means not found yet, which also covers a browse fragment or view that does not exist
		// yet.
		if (browse == null || browse.getView() == null) return -1;
		ListView list = browse.getView().findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			// Every browse row's item is a Forum, and its name is the one compared.
			if (name.equals(((app.core.data.model.Forum) list.getItemAtPosition(i)).name)) return i;
		}
		return -1;
	}

	private static List<String> titles(Fragment topics) {
		List<String> titles = new ArrayList<>();
		if (topics == null || topics.getView() == null) return titles;
		ListView list = topics.getView().findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			// Positions whose item is not a ForumItem, null ones included, are left out, so titles
			// indexes can differ from list positions.
			if (list.getItemAtPosition(i) instanceof ForumItem) {
				ForumItem item = (ForumItem) list.getItemAtPosition(i);
				// Forum rows contribute forumTitle, and topic rows their title.
				titles.add(item.type == ForumItem.ItemType.Forum ? item.forumTitle : item.title);
			}
		}
		return titles;
	}

	@Test
	public void listsTwentyTopicsThenTheRestOnScrollAndOpensOne() throws Exception {
		ForumTopicFragment topics = openForum("Lounge");
		// 20 topics plus the sticky one and the announcement, the announcement on top
		idleUntil(() -> titles(topics).size() == 22);
		assertEquals("Welcome to the new forum", titles(topics).get(0));
		assertEquals("Recommendations for beginners", titles(topics).get(2));

		ListView list = topics.getView().findViewById(R.id.list);
		// a page that fails keeps the rows shown; the forum back, scrolling loads it
		server.stop();
		scrollToEnd(list);
		// The expected toast is read from the app's own string resource rather than written out
		// here.
		idleUntil(() -> app.getString(R.string.standard_error_message).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, list.getVisibility());
		// Same port as before, so the module's url still reaches the server.
		serve(new URL(url).getPort());
		// A one-pixel scroll runs the list's load-more check again.
		list.scrollListBy(-1);
		// 27 is the 22 rows of the first page plus the 5 remaining topics.
		idleUntil(() -> titles(topics).size() == 27);
		assertEquals("Introduce yourself", titles(topics).get(26));
		// a refresh starts again from the first page, with the loading row, and pages on
		topics.onRefresh();
		idleUntil(() -> titles(topics).size() == 22);
		// After the refresh the loading row is in place again, as the only footer.
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd(list);
		idleUntil(() -> titles(topics).size() == 27);

		// List positions run one ahead of titles indexes here, so position 3 is the row titles
		// reports at index 2.
		list.performItemClick(null, 3, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ForumConversationActivity.class.getName(), opened.getComponent().getClassName());
		// The clicked item is recorded as forumState.selectedItem.
		assertEquals("Recommendations for beginners", app.forumState.selectedItem.title);
		// the topic's opening post, then its four replies
		List<String> posts = rows(Robolectric.buildActivity(ForumConversationActivity.class, opened).setup().get());
		assertEquals(5, posts.size());
		assertTrue(posts.get(0).startsWith("alice\n") && posts.get(0).endsWith("\nAbout: recommendations for beginners."));
		assertTrue(posts.get(4).startsWith("alice\n") && posts.get(4).endsWith("\nReply 4 to: recommendations for beginners."));
	}

	@Test
	public void subForumOpensItsOwnTopics() throws Exception {
		// Each name is one browse step, so Android is looked up inside Support.
		ForumTopicFragment topics = openForum("Support", "Android");
		idleUntil(() -> titles(topics).size() == 3);
		assertEquals("How to add a playlist", titles(topics).get(0));
	}

	@Test
	public void signedOutNewTopicSignsInFirstThenPostsIntoTheForum() throws Exception {
		ForumTopicFragment topics = openForum("Lounge");
		idleUntil(() -> titles(topics).size() == 22);
		View fab = topics.getView().findViewById(R.id.float_action_button);
		// the button shows above the player bar
		int[] button = new int[2], bar = new int[2];
		fab.getLocationInWindow(button);
		activity.findViewById(R.id.player_bar).getLocationInWindow(bar);
		// The button must be shown and its bottom edge must be at or above the bar's top edge.
		assertTrue(fab.isShown() && button[1] + fab.getHeight() <= bar[1]);
		fab.performClick();
		// Signed out, the button starts the sign-in screen through the application instead of the
		// new-topic screen.
		Intent signIn = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSignInActivity.class.getName(), signIn.getComponent().getClassName());

		ActivityController<ForumSignInActivity> signInScreen = Robolectric.buildActivity(ForumSignInActivity.class, signIn).setup();
		LinearLayout form = (LinearLayout) ((android.view.ViewGroup) signInScreen.get().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("alice");
		((EditText) form.getChildAt(1)).setText("secret");
		form.getChildAt(2).performClick();
		idleUntil(() -> signInScreen.get().isFinishing());
		// The sign-in is checked through accountStore, because no result is delivered back to
		// MainActivity for this screen.
		assertEquals("alice", app.accountStore.getUsername(app.forumService.getModule(105)));

		fab.performClick();
		// Now signed in, the same button starts the new-topic screen for result from the activity.
		Intent newTopic = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ForumNewTopicActivity.class.getName(), newTopic.getComponent().getClassName());
		ActivityController<ForumNewTopicActivity> post = Robolectric.buildActivity(ForumNewTopicActivity.class, newTopic).setup();
		assertEquals("New topic", post.get().getSupportActionBar().getTitle());
		form = (LinearLayout) ((android.view.ViewGroup) post.get().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("Hello from the test");
		((EditText) form.getChildAt(1)).setText("First post");
		form.getChildAt(2).performClick();
		idleUntil(() -> post.get().isFinishing());
		// Result code 1 reports the topic as posted, and the same code is then fed back to
		// MainActivity to make the list reload.
		assertEquals(1, shadowOf(post.get()).getResultCode());

		shadowOf(activity).receiveResult(newTopic, 1, null);
		idleUntil(() -> titles(topics).contains("Hello from the test"));
		// The new topic lands at titles index 2, below the announcement and the sticky topic.
		assertEquals("Hello from the test", titles(topics).get(2));
		// opened, it shows the body typed
		((ListView) topics.getView().findViewById(R.id.list)).performItemClick(null, 3, 0);
		List<String> posts = rows(Robolectric.buildActivity(ForumConversationActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get());
		assertEquals(1, posts.size());
		assertTrue(posts.get(0).startsWith("alice\n") && posts.get(0).endsWith("\nFirst post"));
	}

	@Test
	public void subscribeFromTheLongPressMenuShowsInSubscribedMode() throws Exception {
		// Logs in through the service before the module opens; the wait below also checks that
		// module 105 reports signed in.
		app.forumService.login("alice", "secret");
		ForumTopicFragment topics = openForum("Lounge");
		idleUntil(() -> titles(topics).size() == 22 && app.forumService.getModule(105).isSignedIn());
		ListView list = topics.getView().findViewById(R.id.list);
		// Brings position 3 into view and lays it out, since the menu info needs that row's view.
		list.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are numbered from the first visible position, so the child index is the
		// position minus that.
		View row = list.getChildAt(3 - list.getFirstVisiblePosition());
		// The menu item carries AdapterContextMenuInfo for position 3, as a long press on that row
		// would, and goes straight to the fragment's handler.
		topics.onContextItemSelected(new RoboMenuItem(R.id.menu_toggle_subscribe) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 3, 0);
			}
		});
		// The subscription shows on the list's own item, so no reload is waited for.
		idleUntil(() -> ((ForumItem) list.getItemAtPosition(3)).isSubscribed);

		// Module 106 uses the same server url with the Subscribed layout.
		activity.openModule("Forum", 106L, null, false, false);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment host = activity.getSupportFragmentManager().findFragmentByTag("Forum");
		idleUntil(() -> titles(host.getChildFragmentManager().findFragmentByTag("ForumTopicFragment")).contains("Recommendations for beginners"));
		// the subscribed forum first, then the seed's subscribed topic and the new one
		assertEquals(3, titles(host.getChildFragmentManager().findFragmentByTag("ForumTopicFragment")).size());
	}

	@Test
	public void forumThatDoesNotAnswerShowsTheEmptyView() throws Exception {
		// Module 107's url is port 1 on loopback, so its load fails.
		activity.openModule("Forum", 107L, null, false, false);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment host = activity.getSupportFragmentManager().findFragmentByTag("Forum");
		// Each round checks the fragment and its view for null, since both may not exist yet while
		// the module opens.
		idleUntil(() -> {
			Fragment topics = host.getChildFragmentManager().findFragmentByTag("ForumTopicFragment");
			return topics != null && topics.getView() != null && topics.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE;
		});
	}
}
