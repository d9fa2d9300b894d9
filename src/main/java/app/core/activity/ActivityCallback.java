/*
 * Routes a Back press from MainActivity to a fragment it hosts, so screens pushed on that
 * fragment's child back stack are popped one at a time before the activity handles Back.
 */
package app.core.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.appyet.activity.MainActivity;

/**
 * The host fragment on screen in MainActivity: Back first pops the screens it opened inside itself.
 */
public class ActivityCallback {
	private final MainActivity activity;
	private final Fragment fragment;

	public ActivityCallback(MainActivity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/** True when Back was used inside the fragment. */
	public boolean onBackPressed() {
		// A fragment that is detached, or now belongs to another activity, has no child stack to
		// pop here, so Back goes on to the activity.
		if (!fragment.isAdded() || fragment.getActivity() != activity) {
			return false;
		}
		FragmentManager manager = fragment.getChildFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
			return true;
		}
		return false;
	}
}
