package it.gmariotti.cardslib.library.internal.base;

import android.content.Context;

/**
 * Stand-in for cardslib's BaseCard (it.gmariotti.cardslib, not served by Maven Central): the
 * context and title that cards and headers share. Only the members the app calls.
 */
public abstract class BaseCard {
	protected Context mContext;
	protected String mTitle;

	protected BaseCard(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
