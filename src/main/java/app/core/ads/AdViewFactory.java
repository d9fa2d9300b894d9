/*
 * Inflates the ad_view layout for an ad row and names the two sizes an ad slot can ask for.
 */
package app.core.ads;

import android.view.LayoutInflater;
import android.view.View;

import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * Plain stand-in for the ad network: makes the empty view an ad row holds.
 */
public class AdViewFactory {

	public enum AdSize { LARGE_BANNER, RECTANGLE }

	public static View create(ApplicationContext context) {
		// No parent is passed, so the root's layout params are left for the row that adds the
		// view.
		return LayoutInflater.from(context).inflate(R.layout.ad_view, null);
	}
}
