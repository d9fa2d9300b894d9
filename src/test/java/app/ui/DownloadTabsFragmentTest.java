/*
 * Robolectric tests of the Downloads module: a tab of podcast items that have a download in
 * ExoPlayer's download index, and a "Local" tab listing files in the app's external Downloads
 * directory. Each test seeds its files, database rows or settings first, because open() builds a
 * fresh MainActivity and opens module 7, and the tabs load their data as they open. AsyncTasks run
 * inline, and idle() advances the main looper so loads, tab switches and menu actions finish
 * before the rows are read. The list and text helpers assume the wanted rows are laid out; a row
 * that is not yields a NullPointerException.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.DatabaseHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.material.tabs.TabLayout;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import app.feed.list.FileListAdapter;

@RunWith(RobolectricTestRunner.class)
public class DownloadTabsFragmentTest {

	private ApplicationContext app;
	private MainActivity activity;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores the new activity in the field so the tests can reach its views afterwards; the
	 * fragment returned is whatever sits in main_frame.
	 */
	private DownloadTabsFragment open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.openModule("Downloads", 7L, "downloads", false, false);
		idle();
		return (DownloadTabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
	}

	private void idle() {
		// idleFor one second rather than idle(), so main-thread work posted with a delay of up to
		// a second also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Picks the tab page by fragment class among the child fragments; returns null if that page
	 * has not been created.
	 */
	private RecyclerView list(DownloadTabsFragment tabs, Class<? extends Fragment> page) {
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (page.isInstance(f)) return f.getView().findViewById(R.id.list);
		}
		return null;
	}

	/**
	 * setLength makes a file of exactly the given size without writing data; the modified time
	 * sets the order in which the Local tab lists files.
	 */
	private File file(String name, int length, long modified) throws Exception {
		File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(length);
		}
		file.setLastModified(modified);
		return file;
	}

	/**
	 * findViewHolderForAdapterPosition returns null for positions not laid out, so this throws for
	 * rows off screen.
	 */
	private String text(RecyclerView list, int position, int id) {
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
	}

	@Test
	public void localTabListsTheFilesAndRemovesOne() throws Exception {
		// Modified times 3,000,000, 2,000,000 and 1,000,000 ms make the expected order song.mp3,
		// photo.png, notes.txt, newest first.
		File audio = file("song.mp3", 500, 3000000);
		file("photo.png", 2048, 2000000);
		file("notes.txt", 1572864, 1000000);
		DownloadTabsFragment tabs = open();
		TabLayout tabLayout = activity.findViewById(R.id.home_tab_pager_tab);
		assertEquals(2, tabLayout.getTabCount());
		assertEquals("Local", tabLayout.getTabAt(1).getText().toString());
		((ViewPager) tabs.getView().findViewById(R.id.pager)).setCurrentItem(1);
		// Lets the pager's switch to the Local page and its load finish before the page's list is
		// looked up.
		idle();
		RecyclerView list = list(tabs, LocalDownloadsFragment.class);
		assertEquals("song.mp3", text(list, 0, R.id.title));
		// Sizes are formatted in binary units: 500 stays "500 B", 2048 / 1024 gives "2 KB", and
		// 1572864 / 1048576 gives "1.5 MB".
		assertEquals("500 B", text(list, 0, R.id.size));
		assertEquals("2 KB", text(list, 1, R.id.size));
		assertEquals("1.5 MB", text(list, 2, R.id.size));
		SimpleDraweeView audioIcon = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon);
		SimpleDraweeView imageIcon = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon);
		SimpleDraweeView textIcon = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon);
		// Audio gets a fixed drawable, the image gets a Fresco controller to load the file itself,
		// and the text file falls back to the generic file icon.
		assertEquals(R.drawable.ic_audio, shadowOf(audioIcon.getDrawable()).getCreatedFromResId());
		assertNotNull(imageIcon.getController());
		assertEquals(R.drawable.ic_insert_drive_file_grey600_24dp, shadowOf(textIcon.getDrawable()).getCreatedFromResId());
		assertNull(audioIcon.getColorFilter());
		((FileListAdapter) list.getAdapter()).onBindViewHolder(list.findViewHolderForAdapterPosition(2), 0);
		// The line above binds the audio item into the text file's holder, as recycling would; the
		// icon must come out without a colour filter.
		assertNull(textIcon.getColorFilter());

		((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.context)).performClick();
		// Tapping the row's context button shows a popup; its listener is invoked directly with
		// the Remove item.
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.remove));
		idle();
		// Removal deletes the file on disk and drops its row, leaving photo.png at the top of two
		// rows.
		assertFalse(audio.exists());
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("photo.png", text(list, 0, R.id.title));
	}

	@Test
	public void podcastsTabListsTheItemsWithADownload() throws Exception {
		// Two feed items are inserted under FeedId 2, each using its URL as title, enclosure link
		// and media URL.
		DatabaseHelper db = new DatabaseHelper(app, app.metadata);
		for (String url : new String[] { "http://127.0.0.1/one.mp3", "http://127.0.0.1/two.mp3" }) {
			ContentValues v = new ContentValues();
			v.put("FeedId", 2);
			v.put("Title", url);
			v.put("EnclosureLink", url);
			v.put("EnclosureType", "audio/mpeg");
			v.put("MediaUrl", url);
			db.getWritableDatabase().insert("FeedItem", null, v);
		}
		db.close();
		String url = "http://127.0.0.1/two.mp3";
		// Only two.mp3 gets a completed download, keyed by its URL, in the same index the app
		// reads.
		new DefaultDownloadIndex(new ExoDatabaseProvider(app)).putDownload(new Download(new DownloadRequest.Builder(url, Uri.parse(url)).build(),
				Download.STATE_COMPLETED, 0, 0, 100, Download.STOP_REASON_NONE, Download.FAILURE_REASON_NONE));
		RecyclerView list = list(open(), ItemListFragment.class);
		// Two rows: the list's leading row plus two.mp3, which is why its title is read at
		// position 1; one.mp3, with no download, is not listed.
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals(url, text(list, 1, R.id.feeditem_item_title));
		ImageView icon = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.exo_media_player_download);
		assertEquals(R.drawable.arrow_down_circle_outline, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withoutPodcastDownloadsOnlyTheEmptyLocalTab() {
		// Turned off before open(), so the screen builds only the Local tab; no files are created
		// in this test, so that tab is empty.
		app.metadata.MetadataSetting.IsAllowPodcastDownload = false;
		DownloadTabsFragment tabs = open();
		TabLayout tabLayout = activity.findViewById(R.id.home_tab_pager_tab);
		assertEquals(1, tabLayout.getTabCount());
		assertEquals("Local", tabLayout.getTabAt(0).getText().toString());
		assertEquals(0, list(tabs, LocalDownloadsFragment.class).getAdapter().getItemCount());
	}

	@Test
	public void leavingTheScreenTakesItsTabsAwayAndGivesThePlayerBarBack() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.openModule("Downloads", 7L, "downloads", true, false);
		idle();
		// Opened with the fourth argument true; the player bar stays hidden while this screen is
		// up and must return after going back.
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.player_bar).getVisibility());
		activity.onBackPressed();
		idle();
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.home_tab_pager_tab).getVisibility());
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.player_bar).getVisibility());
	}

	@Test
	public void theNavigationDrawerOpensDownloads() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		android.view.Menu menu = ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.navigation)).getMenu();
		// The drawer item's id is the module id, 7, used by open() in the other tests.
		assertEquals("Downloads", menu.findItem(7).getTitle().toString());
		menu.performIdentifierAction(7, 0);
		idle();
		// The fragment is added under the module's name as its tag.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Downloads"));
	}
}
