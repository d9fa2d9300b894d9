/*
 * Robolectric tests of the playback speed sheet opened from the player bar's speed control. A tap
 * on the wheel sets the shared player's speed and updates both the sheet's label and the player
 * bar's; the skip-silence button toggles the player and its own checked state; reset restores
 * normal speed, turns skipping off and dismisses the sheet. Each test opens the sheet in a fresh
 * activity, found by its fragment tag, and reads the player through the application.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.google.android.material.button.MaterialButton;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedControlSheetTest {

	/**
	 * The player whose speed and skip-silence state the tests set and assert.
	 */
	private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
	private MainActivity activity;

	/** Starts the app and taps the player bar's speed control. */
	private View openSheet() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.player_bar_speed).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The sheet is added under this tag; resetReturnsToNormalAndCloses relies on the same tag
		// being gone after reset.
		return ((SpeedControlSheet) activity.getSupportFragmentManager().findFragmentByTag("SpeedControlSheet")).getView();
	}

	private String shown(View sheet) {
		return ((TextView) sheet.findViewById(R.id.media_player_speed_wheel_text)).getText().toString();
	}

	@Test
	public void choosingOnTheWheelSetsThePlayerSpeed() {
		View sheet = openSheet();
		assertEquals("1.0x", shown(sheet));
		View wheel = sheet.findViewById(R.id.media_player_speed_wheel);
		// tap five labels right of the centred 1.0: 1.5
		float x = wheel.getWidth() / 2f + 5 * 48 * wheel.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point and time are a tap, not a drag, so the wheel selects the
		// label under x.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
		assertEquals(1.5f, app.player.getPlaybackSpeed(), 0f);
		assertEquals("1.5x", shown(sheet));
		assertEquals("1.5x", ((TextView) activity.findViewById(R.id.player_bar_speed)).getText().toString());
	}

	@Test
	public void skipSilenceTogglesThePlayer() {
		MaterialButton skip = openSheet().findViewById(R.id.media_player_skip_silence);
		skip.performClick();
		assertTrue(app.player.isSkipSilence());
		// The button's checked state must follow the player's flag on each click.
		assertTrue(skip.isChecked());
		skip.performClick();
		assertFalse(app.player.isSkipSilence());
		assertFalse(skip.isChecked());
	}

	@Test
	public void resetReturnsToNormalAndCloses() {
		// Set before the sheet opens, so reset has non-default values to undo.
		app.player.setPlaybackSpeed(1.5f);
		app.player.setSkipSilence(true);
		openSheet().findViewById(R.id.media_player_reset).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1f, app.player.getPlaybackSpeed(), 0f);
		assertFalse(app.player.isSkipSilence());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SpeedControlSheet"));
	}

	@Test
	public void speedNotInTheListShowsNormal() {
		// 1.25 is not one of the wheel's labels, so the sheet shows 1.0x.
		app.player.setPlaybackSpeed(1.25f);
		assertEquals("1.0x", shown(openSheet()));
	}
}
