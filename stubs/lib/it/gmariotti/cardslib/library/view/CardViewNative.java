package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Stand-in for cardslib's CardViewNative (it.gmariotti.cardslib, not served by Maven Central): a
 * CardView that shows a Card, its header (inner layout filled by the header) above its inner
 * elements.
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
		if (card.getCardHeader() != null) {
			View header = LayoutInflater.from(getContext()).inflate(card.getCardHeader().getInnerLayout(), content, false);
			card.getCardHeader().setupInnerViewElements(content, header);
			content.addView(header);
		}
		card.setupInnerViewElements(content, content);
		addView(content);
	}

	/** Shows another card in place of the current one. */
	public void replaceCard(Card card) {
		setCard(card);
	}
}
