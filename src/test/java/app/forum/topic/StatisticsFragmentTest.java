/*
 * Robolectric tests for ForumStatisticsActivity on module 7 against the ForumFixture server: the
 * totals card after loading, after a refresh once a topic has been posted, and with the server
 * stopped. card flattens every TextView under the statistics card into one list, so each check
 * compares the header, labels and values in order.
 */
package app.forum.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appyet.activity.forum.ForumStatisticsActivity;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/** The statistics screen against the stand-in forum server (seed: 30 topics with 53 replies, 3 users who all posted). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest extends ForumFixture {
	private ForumStatisticsActivity activity;

	@Before
	public void openStatistics() {
		// A null layout adds module 7 without a layout name; the screen gets only its id, through
		// ARG_MODULE_ID.
		addModule(app, 7, null, url);
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 7L);
		activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
	}

	/** The texts the card shows: its header, then label and value of each row. */
	private List<String> card() {
		List<String> texts = new ArrayList<>();
		View card = activity.findViewById(R.id.card_statistics_stats);
		// A hidden card yields an empty list, so waits on its size or contents keep polling until
		// the card shows.
		if (card.getVisibility() == View.VISIBLE) collect(card, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Every TextView counts whatever its own visibility, taken in depth-first order.
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	@Test
	public void showsTheServersSixTotals() throws Exception {
		// 13 texts are the header plus six label and value pairs; Posts shows 83, the 30 opening
		// posts plus the 53 replies.
		idleUntil(() -> card().size() == 13);
		// this screen is the one guest online
		assertEquals(List.of("Statistics", "Threads", "30", "Posts", "83", "Members", "3", "Active members", "3",
				"Online", "0", "Guests online", "1"), card());
		// With the totals loaded, the empty view stays GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void refreshShowsATopicAddedOnTheServerByAUserNowOnline() throws Exception {
		idleUntil(() -> card().size() == 13);
		// Signing in and posting puts that user online and adds a thread with its opening post,
		// giving 31 threads, 84 posts, one online and no guest.
		app.forumService.login("alice", "secret");
		app.forumService.loadAccount(7);
		assertTrue(app.forumService.newTopic(7, "1", "Statistics test", "A new thread").success);
		// Refresh comes from the options menu, and the wait looks for the new thread count.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		idleUntil(() -> card().contains("31"));
		assertEquals(List.of("Statistics", "Threads", "31", "Posts", "84", "Members", "3", "Active members", "3",
				"Online", "1", "Guests online", "0"), card());
	}

	@Test
	public void stoppedServerShowsTheEmptyView() throws Exception {
		idleUntil(() -> card().size() == 13);
		server.stop();
		// Cleared so that the fixture's stopServer does not stop it a second time.
		server = null;
		// The failing refresh hides the card and shows the empty view.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		idleUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
	}
}
