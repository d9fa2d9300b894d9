/*
 * Base class for the forum Robolectric tests. Before each test it starts a ForumServer from the
 * seed file on a free port and builds url from that port; after each test it stops whichever
 * server is current. Subclasses add modules with addModule, read list screens with rows, and wait
 * for background work with idleUntil, which keeps the main looper running.
 */
package app.forum.topic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.appyet.context.ApplicationContext;
import com.appyet.metadata.MetadataModule;
import com.appyet.metadata.MetadataModuleForum;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import forumserver.ForumServer;

/**
 * What the forum tests share: the stand-in forum server with its seed, started on a free port (url) before each test
 * and stopped after it, forum modules in the metadata, the rows of a list screen, waiting on background work.
 */
abstract class ForumFixture {
	ForumServer server;
	String url;
	ApplicationContext app;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets serve pick a free port; the bound port goes into url, which stays valid when
		// a test restarts the server on that same port.
		url = "http://127.0.0.1:" + serve(0) + "/";
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	/** A server with the seed on that port (0: a free one), as after the forum's restart; returns the port. */
	int serve(int port) throws Exception {
		// Each call reads the seed file again, so a restarted server starts from the seed rather
		// than from the state of the one it replaces.
		server = new ForumServer(Files.newBufferedReader(Paths.get("stubs/forum-server/forum-data.json")));
		return server.start(port);
	}

	@After
	public void stopServer() {
		// server may be null when a test has already stopped it and cleared the field.
		if (server != null) server.stop();
	}

	/** A Forum module of that metadata Layout whose forum is at url. */
	static void addModule(ApplicationContext app, long id, String layout, String url) {
		MetadataModule module = new MetadataModule();
		module.Id = id;
		module.Type = "Forum";
		module.Layout = layout;
		app.metadata.MetadataModules.add(module);
		MetadataModuleForum forum = new MetadataModuleForum();
		forum.ModuleId = id;
		forum.Url = url;
		app.metadata.MetadataModuleForums.add(forum);
	}

	/** The rows of a forum list screen (ForumListActivity) once it has loaded them. */
	static List<String> rows(Activity screen) throws InterruptedException {
		// The list is taken as the first child of the screen's content frame.
		ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// Waits only for an adapter to be set; the result then holds whatever the adapter has at
		// that moment, each item formatted by its toString.
		idleUntil(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) rows.add(list.getItemAtPosition(i).toString());
		return rows;
	}

	static void scrollToEnd(ListView list) {
		// Half the list height per step, at most 50 steps, ending once the last row is visible;
		// the looper is not idled here, so any load the scroll starts finishes during a later
		// wait.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds, each advancing the main looper 50 ms and then sleeping 10 ms of real
		// time so background threads can post their results; that is 10 seconds of looper time and
		// about 2 real seconds before the final assert fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
