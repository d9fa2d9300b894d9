package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Stand-in for cardslib's CardViewNative (it.gmariotti.cardslib, not served by Maven Central): a
 * CardView that shows a Card's inner elements.
 */
public class CardViewNative extends CardView {
	protected Card mCard;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Card getCard() {
		return mCard;
	}

	public void setCard(Card card) {
		mCard = card;
		removeAllViews();
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		card.setupInnerViewElements(content, content);
		addView(content);
	}

	/** Shows another card in place of the current one. */
	public void replaceCard(Card card) {
		setCard(card);
	}
}
