/*
 * Unlike the library, this one never mirrors the page order for right-to-left layouts.
 */
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the rtl-viewpager library (not served by the registry): the app calls only
 * ViewPager's own members on it, so it is a plain ViewPager.
 */
public class RtlViewPager extends ViewPager {

	public RtlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
