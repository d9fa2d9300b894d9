package swipe.refresh.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh layout.
 */
public class RefreshLayout extends SwipeRefreshLayout {

	/** Told when the user pulls to refresh. */
	public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
