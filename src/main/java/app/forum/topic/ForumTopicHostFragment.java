/*
 * Hosts a single child topic fragment inside this fragment's frame and hands it the module id and
 * display mode that this fragment received as arguments. onCreate caches the application context,
 * and onCreateView copies the arguments into fields. onActivityCreated then posts a zero-delay
 * task that adds the child under a fixed tag, but only when the child manager holds no fragment
 * with that tag. Whenever the menu becomes visible, including on every resume, an ActivityCallback
 * for this fragment is registered on the hosting MainActivity.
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
import app.core.config.ImageSettings.DisplayMode;

public class ForumTopicHostFragment extends Fragment {
    private static final String ARG_MODULE_ID = "ARG_MODULE_ID";
    private static final String ARG_DISPLAY_MODE = "ARG_DISPLAY_MODE";

    public ApplicationContext applicationContext;
    public long moduleId;
    public DisplayMode displayMode;

    public ForumTopicHostFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application object to be an ApplicationContext, or it throws
        // ClassCastException.
        this.applicationContext = (ApplicationContext)getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments must be set before the view is created; a missing id reads as 0.
        moduleId = bundle.getLong(ForumTopicHostFragment.ARG_MODULE_ID);
        // A missing display mode reads as null and is passed to the child unchanged.
        displayMode = (DisplayMode) bundle.getSerializable(ForumTopicHostFragment.ARG_DISPLAY_MODE);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.forum_topic_root, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posting through the main thread's Handler runs the transaction on a later looper turn,
        // after the current lifecycle callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been removed before the posted task runs, so nothing is
                // added then.
                if (!isAdded()) {
                    return;
                }

                // After recreation the child manager may already have restored the tagged child,
                // and this check keeps a second copy from being added.
                if (getChildFragmentManager().findFragmentByTag("ForumTopicFragment") == null) {
                    Fragment newFragment = new ForumTopicFragment();
                    Bundle args = new Bundle();
                    args.putLong(ARG_MODULE_ID, moduleId);
                    args.putSerializable(ARG_DISPLAY_MODE, displayMode);
                    newFragment.setArguments(args);
                    newFragment.setRetainInstance(true);
                    // Finally update the container view with the fragment
                    FragmentTransaction transaction = getChildFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.forum_topic_root_frame, newFragment
                            , "ForumTopicFragment");
                    // Open transition
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();

                }
            }
        }, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forcing visibility on each resume re-registers the activity callback for this fragment.
        setMenuVisibility(true);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Only a visible menu installs the callback, and hiding the menu leaves the current
        // callback in place.
        if (menuVisible && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.setActivityCallback(new ActivityCallback(mainActivity, this));
            }
        }
    }
}
