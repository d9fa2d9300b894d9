/*
 * Stand-in for it.gmariotti.cardslib.library.internal.CardHeader (cardslib is not served by the registry).
 * A card's header: a title and the layout it is shown in. Only the members the app calls.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CardHeader {
	protected Context mContext;
	protected int mInnerLayout;
	protected String mTitle;

	public CardHeader(Context context, int innerLayout) {
		mContext = context;
		mInnerLayout = innerLayout;
	}

	public int getInnerLayout() {
		return mInnerLayout;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/** Binds the inflated header layout; subclasses fill it. */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}
}
