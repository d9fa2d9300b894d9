package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * Stand-in for cardslib's CardHeader (it.gmariotti.cardslib, not served by Maven Central): a
 * header inflated from its inner layout, whose views the subclass fills.
 */
public class CardHeader extends BaseCard {
	protected int mInnerLayout;

	public CardHeader(Context context, int innerLayout) {
		super(context);
		mInnerLayout = innerLayout;
	}

	/**
	 * Empty here; cardslib's puts the title in its default view.
	 */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}
}
