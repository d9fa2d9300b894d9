package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * Stand-in for cardslib's Card (it.gmariotti.cardslib, not served by Maven Central): a card with
 * an optional header; CardViewNative shows the header and then the card's inner elements.
 */
public class Card extends BaseCard {
	protected CardHeader mCardHeader;

	public Card(Context context) {
		super(context);
	}

	public void addCardHeader(CardHeader cardHeader) {
		mCardHeader = cardHeader;
	}

	public CardHeader getCardHeader() {
		return mCardHeader;
	}

	/** Fills the card's inner area (parent) below the header. */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}
}
