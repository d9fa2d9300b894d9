/*
 * Sets an AppCompat activity's action bar background to the theme colour held by the app's theme
 * manager.
 */
package app.theme;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;

/**
 * Gives an activity's bars the colours of the app's theme.
 */
public class ThemeHelper {

	public static void apply(Activity activity) {
		ApplicationContext app = (ApplicationContext) activity.getApplicationContext();
		// The cast requires an AppCompatActivity; one with no support action bar is left
		// unchanged.
		ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(app.themeManager.getThemeColor()));
		}
	}
}
