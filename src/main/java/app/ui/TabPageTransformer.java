/*
 * Alpha is 1 minus the page's offset, floored at 0: offset 0 is opaque, 0.5 half clear, and 1 or
 * more invisible.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades a tab's page out as it slides away and in as it slides into place.
 */
public class TabPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
	}
}
