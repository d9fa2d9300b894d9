/*
 * Robolectric tests of the feed item list, seeded with three FeedItem rows under FeedId 1
 * published 3, 2 and 1 hours ago: one read, one starred, one with an audio enclosure. Each test
 * opens a module by type and id in a new MainActivity and reads the rows. Row 0 is a leading row,
 * so items start at position 1 and appear newest first: Audio item, then Starred item, then Read
 * item.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.DatabaseHelper;
import com.appyet.data.Feed;
import com.appyet.data.FeedItem;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import app.feed.list.FeedItemAdapter;

@RunWith(RobolectricTestRunner.class)
public class ItemListFragmentTest {

	/**
	 * Fixed once per test so the seeded publish times and the "1 hr. ago" label share one
	 * reference.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void seed() {
		// Runs the list's background loads inline, so idling the looper is enough for rows to
		// appear.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		DatabaseHelper db = new DatabaseHelper(app, app.metadata);
		insert(db, "Read item", 3, 1, 0, null);
		insert(db, "Starred item", 2, 0, 1, null);
		insert(db, "Audio item", 1, 0, 0, "audio/mpeg");
		db.close();
	}

	private void insert(DatabaseHelper db, String title, int hoursAgo, int read, int star, String enclosureType) {
		ContentValues v = new ContentValues();
		v.put("FeedId", 1);
		v.put("Title", title);
		// Example: hoursAgo 1 gives now - 3,600,000 ms; the long literal keeps the product in long
		// arithmetic.
		v.put("PubDate", now - hoursAgo * 3600000L);
		v.put("IsRead", read);
		v.put("IsStar", star);
		if (enclosureType != null) {
			v.put("EnclosureLink", "http://127.0.0.1/a.mp3");
			v.put("EnclosureType", enclosureType);
			// A 600-second duration and a 150-second position are what the row shows as "10:00"
			// and as a progress bar at 150 of 600.
			v.put("EnclosureDuration", 600);
			v.put("EnclosureCurrentPosition", 150);
		}
		db.getWritableDatabase().insert("FeedItem", null, v);
	}

	private RecyclerView open(String type, long moduleId) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No guid is passed; only the type and module id select the list.
		activity.openModule(type, moduleId, null, false, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity.findViewById(R.id.list);
	}

	private View row(RecyclerView list, int position, int id) {
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	@Test
	public void feedListShowsEachItemAsItsRow() {
		RecyclerView list = open("Feed", 2);
		// Four rows: the leading row plus the three seeded items.
		assertEquals(4, list.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.getVisibility());
		assertEquals("Audio item", ((TextView) row(list, 1, R.id.feeditem_item_title)).getText().toString());
		assertEquals("News", ((TextView) row(list, 1, R.id.feeditem_item_subtitle)).getText().toString());
		// Published 1 hour before the shared now value.
		assertEquals("1 hr. ago", ((TextView) row(list, 1, R.id.feeditem_item_pubdate)).getText().toString());
		assertEquals(View.VISIBLE, row(list, 1, R.id.feeditem_item_podcast).getVisibility());
		assertEquals("10:00", ((TextView) row(list, 1, R.id.feeditem_item_podcasttxt)).getText().toString());
		ProgressBar progress = (ProgressBar) row(list, 1, R.id.feeditem_item_progressbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(150, progress.getProgress());
		assertEquals(600, progress.getMax());
		assertEquals(View.GONE, row(list, 1, R.id.exo_media_player_download_wrap).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2, R.id.feeditem_item_star).getVisibility());
		// Only the starred item shows the star; the read one does not.
		assertEquals(View.GONE, row(list, 3, R.id.feeditem_item_star).getVisibility());
		int unread = ((TextView) row(list, 2, R.id.feeditem_item_title)).getCurrentTextColor();
		int read = ((TextView) row(list, 3, R.id.feeditem_item_title)).getCurrentTextColor();
		// The unread title takes the theme's title colour and the read title its footer colour.
		assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.theme_light_title), unread);
		assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.theme_light_footer), read);
	}

	@Test
	public void feedQueryListsWhatItsSqlSelects() {
		RecyclerView list = open("FeedQuery", 4);
		// Two rows: the leading row plus the audio item, the only seeded row the module's query
		// returns.
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("Audio item", ((TextView) row(list, 1, R.id.feeditem_item_title)).getText().toString());
	}

	@Test
	public void anAppendedPageShowsBelowEvenForAFeedNotInTheTable() {
		RecyclerView list = open("FeedQuery", 4);
		// Feed 99 has no row in the Feed table; the appended item must still be drawn below the
		// loaded ones.
		FeedItem item = new FeedItem(99L, new Feed(99L, 2L, "Gone", null, null, false, true, true, 0), "Appended", null, new Date(now), false, false);
		item.setEnclosure("http://127.0.0.1/b.mp3", "audio/mpeg", 600, null, null);
		((FeedItemAdapter) list.getAdapter()).appendItems(List.of(item));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Audio item", ((TextView) row(list, 1, R.id.feeditem_item_title)).getText().toString());
		assertEquals("Appended", ((TextView) row(list, 2, R.id.feeditem_item_title)).getText().toString());
		// Its 600-second enclosure shows as "10:00", as for the seeded audio item.
		assertEquals("10:00", ((TextView) row(list, 2, R.id.feeditem_item_podcasttxt)).getText().toString());
	}

	@Test
	public void emptyFeedShowsOnlyTheSpacer() {
		// Module 3 has no items, leaving only the leading row.
		assertEquals(1, open("Feed", 3).getAdapter().getItemCount());
	}
}
