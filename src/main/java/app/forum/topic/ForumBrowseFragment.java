/*
 * Lists one level of a forum module's tree and steps deeper on a tap. onViewCreated reads the
 * module and parent forum from the arguments, builds a themed adapter over the shared forums list
 * and starts LoadForumsTask. The task loads the module's tree off the main thread if it is
 * missing, then keeps only the forums whose parentId matches this level. A tap replaces this
 * fragment with a deeper browse level or with the topic list.
 */
package app.forum.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.app.R;

import java.util.ArrayList;
import java.util.List;

import app.core.config.ImageSettings;
import app.core.data.model.Forum;
import app.core.data.model.ForumModule;
import app.core.util.ErrorLogger;
import app.helper.BackgroundTask;

/**
 * The forum tree: the forums under "ForumId" (none: the root forums). A forum holding sub-forums
 * opens them in its place; any other forum opens its topic list.
 */
public class ForumBrowseFragment extends Fragment {
	private ApplicationContext appContext;
	private long moduleId;
	/**
	 * Null at the root level, which is matched as parent id "-1" when filtering.
	 */
	private String forumId;
	private ForumModule forumModule;
	/**
	 * Backs the adapter directly; it is refilled only on the main thread in onPostExecute,
	 * followed by notifyDataSetChanged.
	 */
	private final List<Forum> forums = new ArrayList<>();
	private ArrayAdapter<Forum> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum_topic_card, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		moduleId = getArguments().getLong("ModuleId");
		forumId = getArguments().getString("ForumId");
		forumModule = appContext.forumService.getModule(moduleId);
		view.findViewById(R.id.swipe_container).setEnabled(false);
		view.findViewById(R.id.float_action_button).setVisibility(View.GONE);
		final boolean dark = appContext.themeManager.isDarkTheme();
		// The resource id 0 is never used because getView inflates the themed card itself; the
		// theme is read once per view creation.
		adapter = new ArrayAdapter<Forum>(getActivity(), 0, forums) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(dark ? R.layout.forum_browse_item_card_dark : R.layout.forum_browse_item_card_light, parent, false);
				}
				TextView title = convertView.findViewById(R.id.title);
				title.setText(getItem(position).name);
				title.setTextColor(getResources().getColor(dark ? R.color.theme_dark_title : R.color.theme_light_title));
				return convertView;
			}
		};
		ListView list = view.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openForum(forums.get(position));
			}
		});
		// Hidden while loading; onPostExecute shows it again only when this level has no forums.
		view.findViewById(R.id.empty).setVisibility(View.GONE);
		new LoadForumsTask().execute();
	}

	private void openForum(Forum forum) {
		Fragment fragment;
		Bundle args = new Bundle();
		String tag;
		// A forum with sub-forums opens another browse level keyed by ForumId and ModuleId; a leaf
		// opens the topic list, which reads its own ARG_ keys.
		if (ForumTopicFragment.hasSubForums(forumModule, forum.forumId, forum)) {
			fragment = new ForumBrowseFragment();
			args.putString("ForumId", forum.forumId);
			args.putLong("ModuleId", moduleId);
			tag = "ForumBrowseFragment";
		} else {
			fragment = new ForumTopicFragment();
			args.putString("ARG_FORUM_ID", forum.forumId);
			args.putLong("ARG_MODULE_ID", moduleId);
			args.putSerializable("ARG_DISPLAY_MODE", ImageSettings.DisplayMode.Browse);
			tag = "ForumTopicFragment";
		}
		fragment.setArguments(args);
		// Replaces the container this fragment sits in and adds to the back stack, so Back returns
		// to this level.
		getParentFragmentManager().beginTransaction().replace(getId(), fragment, tag).addToBackStack(tag)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
	}

	/** Loads the forum tree when the module has none yet, then lists this level of it. */
	private class LoadForumsTask extends BackgroundTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Loaded once per module; deeper levels reuse the forums the module object already
				// holds.
				if (forumModule.forumInfo == null || forumModule.forums == null) {
					appContext.forumService.loadForum(moduleId);
				}
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The fragment may be detached or its view gone by the time the load ends; touching
			// the view then would fail.
			if (!isAdded() || getView() == null) return;
			forums.clear();
			if (result) {
				// A failed load leaves the list empty, so the empty view shows. With forumId null,
				// the forums whose parentId is "-1" are kept.
				for (Forum forum : forumModule.forums) {
					if (forum.parentId.equals(forumId == null ? "-1" : forumId)) forums.add(forum);
				}
			}
			adapter.notifyDataSetChanged();
			getView().findViewById(R.id.progress).setVisibility(View.GONE);
			getView().findViewById(R.id.empty).setVisibility(forums.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
