/*
 * Hosts the forum browse screen as a child fragment. onCreateView reads "ModuleId" from the
 * arguments into moduleId and inflates the root layout, and onActivityCreated later posts a task
 * that builds the child ForumBrowseFragment with that same id. The child is placed in the root
 * frame only when the child manager has none under its tag. onResume registers an ActivityCallback
 * for this fragment with the hosting MainActivity.
 */
package app.forum.topic;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.activity.ActivityCallback;
import app.core.util.ErrorLogger;

public class ForumBrowseHostFragment extends Fragment {
	public long moduleId;
	public ApplicationContext appContext;
	
	// ================================================8<-------------------------
	// ============================================= Override Functions

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The zero-delay post runs the child transaction after the current lifecycle callback
			// returns. By then the fragment may be detached, so the runnable checks isAdded again
			// first.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!isAdded()) {
						return;
					}
					// The tag lookup finds a child the child manager has already restored, so a
					// recreated host does not add a second browse fragment.
					Fragment fragment = getChildFragmentManager().findFragmentByTag("ForumBrowseFragment");
					if (fragment == null) {
						fragment = new ForumBrowseFragment();
						Bundle args = new Bundle();
						args.putLong("ModuleId", moduleId);
						fragment.setArguments(args);
						fragment.setRetainInstance(true);

						FragmentTransaction ft = getChildFragmentManager().beginTransaction();
						ft.replace(R.id.forum_browse_root_frame, fragment, "ForumBrowseFragment");
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();
					}

				}
			}, 0);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application object must be an ApplicationContext, or this cast throws
		// ClassCastException.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Arguments must be present, or this line throws NullPointerException; a missing
		// "ModuleId" key yields 0.
		this.moduleId = args.getLong("ModuleId");

		return inflater.inflate(R.layout.forum_browse_root,
				container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			setMenuVisibility(true);
			// If the activity is not a MainActivity, the cast throws and the catch only logs it,
			// so no callback is registered.
			MainActivity parentActivity = (MainActivity) getActivity();
			parentActivity.setActivityCallback(new ActivityCallback(parentActivity, this));	
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	
}
