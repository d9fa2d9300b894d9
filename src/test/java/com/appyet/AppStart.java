/*
 * A Host runner sets Robolectric's graphics mode from the classpath before any test runs, then
 * start() drives MainActivity step by step from system properties: an optional home-screen
 * refresh, opening the matching module, and a sequence of taps that may move on to a newly started
 * activity. Each step is followed by settle(), which advances the main looper and sleeps so both
 * scheduled and real background work can finish. The static helpers screen, tap and texts find
 * what is shown, tap by visible text and list visible texts; texts is also used by the other UI
 * tests to read screens.
 */
package com.appyet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.metadata.MetadataModule;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Starts the app (README "Start"): MainActivity from the manifest, then the module named by -Dmodule (default: the home
 * screen); prints the visible texts of the screen, and writes a PNG of it where Robolectric's native graphics runs.
 * Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(AppStart.Host.class)
public class AppStart {

	/** Robolectric, with native graphics where its runtime has a build for this machine. */
	public static class Host extends RobolectricTestRunner {
		static {
			// Any architecture other than amd64 or x86_64 is treated as aarch64, and any OS that
			// is neither mac nor windows as linux.
			String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
			String arch = System.getProperty("os.arch").matches("amd64|x86_64") ? "x86_64" : "aarch64";
			String dir = "native/" + (os.contains("mac") ? "mac" : os.contains("win") ? "windows" : "linux") + "/" + arch + "/";
			// The native graphics property is set only when a matching directory is on the
			// classpath; it is set in a static block so it is in place before the runner's
			// constructor runs.
			if (Host.class.getClassLoader().getResource(dir) != null) {
				System.setProperty("robolectric.graphicsMode", "NATIVE");
			}
		}

		public Host(Class<?> testClass) throws InitializationError {
			super(testClass);
		}
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// -Drefresh=true: pull the home screen to refresh (sync the feeds), as the user would, before opening a module.
		Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
		if (Boolean.getBoolean("refresh") && screen instanceof SwipeRefreshLayout.OnRefreshListener) {
			((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
			settle();
		}
		// Modules of type Home are skipped, so the default "Home" opens nothing and the home
		// screen stays; every other module whose name or guid matches, ignoring case, is opened in
		// turn.
		String name = System.getProperty("module", "Home");
		for (MetadataModule m : ((ApplicationContext) activity.getApplicationContext()).metadata.MetadataModules) {
			if (!"Home".equals(m.Type) && (name.equalsIgnoreCase(m.Name) || name.equalsIgnoreCase(m.Guid))) {
				activity.openModule(m.Type, m.Id, m.Guid, true, false);
				settle();
			}
		}
		// -Dtap=TEXT,TEXT: tap the shown views with those texts in turn, as the user would; a screen a tap starts is followed.
		Activity shown = activity;
		// Splitting an empty property gives one empty string, which the isEmpty check skips.
		for (String text : System.getProperty("tap", "").split(",")) {
			if (!text.isEmpty() && tap(screen(shown), text)) {
				settle();
				// After each tap, one started activity is taken from the queue and built with its
				// intent; later taps and the final print then target it.
				Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
				if (started != null) {
					shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
					settle();
				}
			}
		}
		View root = screen(shown);
		System.out.println("== " + name + " " + System.getProperty("tap", "") + " ==");
		System.out.println(String.join("\n", texts(root)));
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Named after the module property, so runs for different modules write different
			// files.
			File png = new File("target/start/" + name + ".png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("PNG: " + png.getAbsolutePath());
		} else {
			System.out.println("(no PNG: Robolectric's native graphics does not run on this machine)");
		}
	}

	/** Lets the main thread and the app's background tasks run for a while, as a user would wait. */
	static void settle() throws InterruptedException {
		// 30 rounds of 100 ms looper time and 50 ms real sleep: 3 s of scheduled time and about
		// 1.5 s of wall time for real background threads.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** What the user sees: a dialog the screen shows (e.g. a sheet), or else the screen. */
	static View screen(Activity shown) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog counts only while it is still showing; otherwise the activity's window is read.
		return (dialog != null && dialog.isShowing() ? dialog.getWindow() : shown.getWindow()).getDecorView();
	}

	/** Taps the first shown view with that text: its list row, or the nearest view that takes clicks. */
	static boolean tap(View view, String text) {
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// Walks up from the matching text: a row of an AdapterView gets an item click at its
			// position, otherwise the first clickable view gets performClick, and either result is
			// returned.
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					return list.performItemClick(v, position, list.getItemIdAtPosition(position));
				}
				if (v.isClickable()) {
					return v.performClick();
				}
			}
		}
		// Depth-first in child order, so the first shown match wins; hidden subtrees are not
		// searched.
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the shown text views under a view, in tree order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Pre-order, parent before children; empty texts and views that are not shown are left
		// out.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
