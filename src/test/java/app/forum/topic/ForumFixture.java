package app.forum.topic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appyet.context.ApplicationContext;
import com.appyet.metadata.MetadataModule;
import com.appyet.metadata.MetadataModuleForum;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import forumserver.ForumServer;

/** What the forum tests share: the stand-in forum server with its seed, forum modules in the metadata, waiting on background work. */
final class ForumFixture {

	static ForumServer server() throws Exception {
		return new ForumServer(Files.newBufferedReader(Paths.get("stubs/forum-server/forum-data.json")));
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

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
