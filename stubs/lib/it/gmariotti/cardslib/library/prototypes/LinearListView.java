package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for cardslib's LinearListView (it.gmariotti.cardslib, not served by Maven Central): the
 * vertical list of a CardWithList's rows.
 */
public class LinearListView extends LinearLayout {

	/**
	 * Holds rows added directly; cardslib's fills itself from an adapter.
	 */
	public LinearListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
}
