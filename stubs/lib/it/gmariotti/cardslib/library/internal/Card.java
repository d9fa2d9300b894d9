/*
 * Stand-in for it.gmariotti.cardslib.library.internal.Card (cardslib is not served by the registry).
 * A card: an optional header and inner content that CardViewNative shows. Only the members the app calls.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {
	protected Context mContext;
	protected CardHeader mCardHeader;

	public Card(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addCardHeader(CardHeader cardHeader) {
		mCardHeader = cardHeader;
	}

	public CardHeader getCardHeader() {
		return mCardHeader;
	}

	/** Fills the card's inner view (under the header); a plain card has none. */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}
}
