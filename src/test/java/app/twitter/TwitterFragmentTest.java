/*
 * Robolectric tests of the Twitter user and search modules, which read tweet JSON from a local
 * HttpServer whose base URL is put in the "twitter.source" system property before the activity is
 * built. The map of request paths to JSON bodies is the shared state: tests rewrite it mid-test to
 * make new tweets appear, or stop the server to make a refresh fail. AsyncTask work runs inline,
 * so idling the main looper after opening a module or tapping refresh is enough for the load to
 * finish before the assertions.
 */
package app.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.appyet.AppStart;
import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.muclwpcazddxczxw.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterFragmentTest {

	/**
	 * Read by the server's handler thread and written by the test thread, hence a concurrent map;
	 * a path with no entry is answered with 404.
	 */
	private final Map<String, String> source = new ConcurrentHashMap<>();
	private HttpServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the OS choose a free port, which is read back from the server address when
		// building the property.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String json = source.get(exchange.getRequestURI().getPath());
			byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body, so a 404 (and an empty JSON
			// string) is sent without one.
			exchange.sendResponseHeaders(json == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// Set before the activity is built so the value is in place when the app starts; tearDown
		// clears it again.
		System.setProperty("twitter.source", "http://127.0.0.1:" + server.getAddress().getPort());
		source.put("/user/news.json", tweets("news", "first news", "second news"));
		source.put("/search/android.json", tweets("ann", "android one", "android two"));
		// Runs AsyncTask bodies on the calling thread, so the HTTP fetch completes during the
		// looper idle that follows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("twitter.source");
	}

	/**
	 * Builds a JSON array with ids taken from the index; tweets("news", "a", "b") gives two
	 * objects with ids 0 and 1, both with user name and screen_name "news". Texts are appended
	 * unescaped, so they must not contain quotes or backslashes.
	 */
	private static String tweets(String screenName, String... texts) {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < texts.length; i++) {
			json.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"text\":\"").append(texts[i])
					.append("\",\"user\":{\"name\":\"").append(screenName).append("\",\"screen_name\":\"").append(screenName).append("\"}}");
		}
		return json.append("]").toString();
	}

	private void open(long moduleId, String guid) {
		activity.openModule("Twitter", moduleId, guid, false, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return activity.findViewById(android.R.id.list);
	}

	@Test
	public void userAndSearchModulesListTheirSourceTweets() {
		open(6, "twitter");
		assertEquals("Twitter", activity.getSupportActionBar().getTitle().toString());
		// containsAll rather than equality, because the list also shows other texts; "news @news"
		// is the user's name followed by the @screen name.
		assertTrue(AppStart.texts(list()).containsAll(List.of("news @news", "first news", "second news")));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

		open(8, "twitter-search");
		assertEquals("Twitter Search", activity.getSupportActionBar().getTitle().toString());
		assertTrue(AppStart.texts(list()).containsAll(List.of("ann @ann", "android one", "android two")));
	}

	@Test
	public void refreshShowsTweetAddedSince() {
		open(6, "twitter");
		// The new tweet is put first, ahead of the two already loaded, so only a real reload can
		// show it.
		source.put("/user/news.json", tweets("news", "breaking news", "first news", "second news"));
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppStart.texts(list()).contains("breaking news"));
	}

	@Test
	public void failedRefreshShowsEmptyView() {
		open(8, "twitter-search");
		// With the server stopped the refresh request cannot connect, and the screen must swap the
		// list for the empty view.
		server.stop(0);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void unknownTimelineTypeShowsErrorToast() {
		((ApplicationContext) activity.getApplication()).moduleManager.getTwitterMetadata("twitter").TimelineType = "Moments";
		// The timeline type was set to an unsupported value just before opening, so the module
		// should only show the standard error toast.
		open(6, "twitter");
		assertEquals(activity.getString(R.string.standard_error_message), ShadowToast.getTextOfLatestToast());
	}
}
