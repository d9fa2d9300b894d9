/*
 * Gives an ad slot a load call that takes the container and a size but puts nothing in it.
 */
package app.core.ads;

import android.widget.RelativeLayout;

/**
 * Plain stand-in for an ad unit: there is no ad network, so a slot it loads stays empty.
 */
public class AdUnit {

	public void loadAd(RelativeLayout container, AdViewFactory.AdSize size) {
		// Views left from an earlier load are removed, and the size is not read.
		container.removeAllViews();
	}
}
