/*
 * Stand-in for it.gmariotti.cardslib.library.prototypes.LinearListView (cardslib is not served by the
 * registry): the vertical list of a CardWithList's rows.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {

	public LinearListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
}
