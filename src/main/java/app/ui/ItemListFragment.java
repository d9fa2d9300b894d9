/*
 * Shows the feed items of one module and reloads them each time the screen resumes. onCreate reads
 * the module id, download mode and tab-strip flag. onResume starts LoadTask, which builds feed and
 * module lookup tables and the item list off the main thread. onPostExecute creates the
 * FeedItemAdapter the first time and afterwards only hands it the new list.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Feed;
import com.appyet.data.FeedItem;
import com.appyet.data.Module;
import com.appyet.exoplayer.DownloadTracker;
import com.appyet.exoplayer.ExoDownLoadManger;
import com.appyet.metadata.MetadataModuleFeedSql;
import com.appyet.view.observablescrollview.ObservableRecyclerView;
import com.appyet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.feed.list.FeedItemAdapter;
import app.helper.BackgroundTask;

/**
 * The items of a module, newest first: a feed's or feed group's items, those its SQL selects
 * (FeedQuery), or, with DisplayType "Download", the items that have a download. Reloaded on resume.
 */
public class ItemListFragment extends Fragment {

	private ApplicationContext appContext;
	private long moduleId;
	private boolean downloadMode;
	/**
	 * Defaults to true when the argument is missing; the adapter receives the negated value.
	 */
	private boolean hideTabStrip;
	private ObservableRecyclerView list;
	private FeedItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		moduleId = getArguments().getLong("ModuleId");
		downloadMode = "Download".equals(getArguments().getString("DisplayType"));
		hideTabStrip = getArguments().getBoolean("HideTabStrip", true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_list, container, false);
		list = view.findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Scroll callbacks go to the parent only when it implements them, so the list also works
		// on its own.
		if (getParentFragment() instanceof ObservableScrollViewCallbacks) {
			list.setScrollViewCallbacks((ObservableScrollViewCallbacks) getParentFragment());
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (hideTabStrip) {
			((MainActivity) getActivity()).setHeaderVisibility(View.GONE);
		}
		// A new task per resume, since each BackgroundTask can be executed only once.
		new LoadTask().execute();
	}

	private class LoadTask extends BackgroundTask<Void, Void, List<FeedItem>> {
		private Module module;
		/**
		 * Filled on the background thread and passed to the adapter only when it is created;
		 * tables from later loads are not passed on.
		 */
		private final Hashtable<Long, Feed> feedsById = new Hashtable<>();
		private final Hashtable<Long, Module> modulesById = new Hashtable<>();

		@Override
		protected List<FeedItem> doInBackground(Void... params) {
			for (Feed feed : appContext.feedService.getFeeds()) {
				feedsById.put(feed.getFeedId(), feed);
			}
			for (Module m : appContext.feedService.getModules()) {
				modulesById.put(m.getModuleId(), m);
			}
			module = modulesById.get(moduleId);
			List<FeedItem> items = new ArrayList<>();
			// A leading null row; FeedItemDiffCallback matches null rows to each other, so it
			// keeps its place across reloads.
			items.add(null);
			if (downloadMode) {
				DownloadTracker tracker = ExoDownLoadManger.getSingle().getExoDownloadTracker();
				// With no tracker, the list holds only the leading null row.
				if (tracker != null) {
					items.addAll(appContext.feedService.getItemsByMediaUrls(tracker.getDownloadIds()));
				}
			} else if (module != null && "FeedQuery".equals(module.getType())) {
				// Every SQL entry for this module runs in metadata order and its results are
				// appended; no entry leaves just the null row.
				for (MetadataModuleFeedSql feedSql : appContext.metadata.MetadataModuleFeedSqls) {
					if (feedSql.ModuleId == moduleId) {
						items.addAll(appContext.feedService.getQueryItems(feedSql.Query));
					}
				}
			} else {
				items.addAll(appContext.feedService.getModuleItems(moduleId));
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<FeedItem> items) {
			if (list == null || !isAdded()) {
				return;
			}
			// Later loads only swap the list in; the module, the lookup tables and the layout stay
			// as first set.
			if (adapter != null) {
				adapter.setItems(items);
				return;
			}
			// A module that is not found, or has no layout, falls back to the "LIST" style.
			String viewStyle = module == null || module.getLayout() == null ? "LIST" : module.getLayout();
			adapter = new FeedItemAdapter(appContext, items, module, feedsById, modulesById, R.layout.feeditem_list_item_classic_mg_card_light,
					R.layout.feeditem_card_item, 0, false, true, viewStyle, !hideTabStrip, -1);
			list.setAdapter(adapter);
		}
	}
}
