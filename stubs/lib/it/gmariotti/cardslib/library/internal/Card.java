package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * Stand-in for cardslib's Card (it.gmariotti.cardslib, not served by Maven Central): a card with
 * an optional header; CardViewNative shows its inner elements, the header first.
 */
public class Card extends BaseCard {
	protected CardHeader mCardHeader;

	public Card(Context context) {
		super(context);
	}

	/** Fills the card's inner area (parent): here the header, inflated from its inner layout. */
	public void setupInnerViewElements(ViewGroup parent, View view) {
		// Cardslib shows the title here, not the header; this stub shows only the header.
		if (mCardHeader != null) {
			View header = LayoutInflater.from(parent.getContext()).inflate(mCardHeader.mInnerLayout, parent, false);
			mCardHeader.setupInnerViewElements(parent, header);
			parent.addView(header);
		}
	}
}
