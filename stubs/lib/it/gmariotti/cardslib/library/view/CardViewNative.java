/*
 * Stand-in for it.gmariotti.cardslib.library.view.CardViewNative (cardslib is not served by the
 * registry). A CardView that shows a Card: its header layout, then its inner list. Only the members
 * the app calls.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

public class CardViewNative extends CardView {
	private Card mCard;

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
		CardHeader header = card.getCardHeader();
		if (header != null) {
			View headerView = LayoutInflater.from(getContext()).inflate(header.getInnerLayout(), content, false);
			header.setupInnerViewElements(content, headerView);
			content.addView(headerView);
		}
		LinearListView inner = new LinearListView(getContext());
		card.setupInnerViewElements(content, inner);
		content.addView(inner);
		addView(content);
	}

	/** Shows another card in place of the current one. */
	public void replaceCard(Card card) {
		setCard(card);
	}
}
