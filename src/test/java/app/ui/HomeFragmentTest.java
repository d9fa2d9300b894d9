package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.AppStart;
import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;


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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static List<String> texts(MainActivity activity) {
		return AppStart.texts(activity.findViewById(R.id.main_frame));
	}

	private static void addUnreadItem(ApplicationContext app, long feedId, String guid) {
		ContentValues item = new ContentValues();
		item.put("FeedId", feedId);
		item.put("Guid", guid);
		item.put("Title", guid);
		app.feedService.addFeedItem(item);
	}

	@Test
	public void showsOneTilePerVisibleModuleWithItsUnreadCount() {
		addUnreadItem(app, 1, "a");
		addUnreadItem(app, 1, "b");
		MainActivity activity = start();
		assertEquals(List.of("Forum", "2", "News", "Podcasts", "Starred", "Twitter"), texts(activity));
	}
}
