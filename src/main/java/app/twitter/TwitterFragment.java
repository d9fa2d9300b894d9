/*
 * Shows a Twitter timeline for one configured module in a list, with refresh from the options menu
 * or a swipe. onViewCreated reads the module id, looks up the module and its Twitter metadata,
 * sets a themed title, wires the views and starts TimelineLoadTask. That task initializes the
 * Twitter kit with the module's credentials off the main thread, builds one of four timeline kinds
 * and an adapter, and onPostExecute attaches the adapter. The adapter field stays null until
 * loading succeeds, and both refresh paths do nothing while it is null. Scroll gestures on the
 * list hide or show the toolbar and the player bar.
 */
package app.twitter;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.metadata.MetadataModuleTwitter;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.appyet.view.observablescrollview.ObservableListView;
import com.appyet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.appyet.view.observablescrollview.ScrollState;
import com.just.agentweb.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.CollectionTimeline;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.TwitterListTimeline;
import com.twitter.sdk.android.tweetui.UserTimeline;

import app.helper.NameFormatter;
import app.ui.HostFragment;
import app.core.util.ColorUtils;
import app.core.util.DimensionUtils;
import app.core.util.ErrorLogger;

public class TwitterFragment extends ListFragment implements ObservableScrollViewCallbacks {

	public ApplicationContext applicationContext;
	public MainActivity mainActivity;
	public TweetTimelineListAdapter adapter;
	public Callback<Tweet> tweetCallback;
	public ProgressBar progressBar;
	public ObservableListView listView;
	public TextView emptyView;
	public long moduleId;
	public Module module;
	public MetadataModuleTwitter twitterMetadata;

	/**
	 * Reads the theme's actionBarSize attribute as a pixel size, or returns -1 when it doesn't
	 * resolve to a dimension.
	 */
	public int getActionBarSize() {
		TypedValue typedValue = new TypedValue();
		int[] actionBarSizeAttr = new int[] { R.attr.actionBarSize };
		int indexOfActionBarSize = 0;
		TypedArray a = getActivity().obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
		int actionBarSize = a.getDimensionPixelSize(indexOfActionBarSize, -1);
		// A TypedArray must be recycled once its values are read.
		a.recycle();
		return actionBarSize;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity.setHeaderVisibility(View.GONE);
		mainActivity.setFooterVisibility(View.GONE);
		// When nested in a HostFragment, the action bar is left as that parent set it.
		if (!(getParentFragment() instanceof HostFragment)) {
			mainActivity.resetActionBar();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host is a MainActivity; another activity throws ClassCastException here.
		mainActivity = (MainActivity) getActivity();
		applicationContext = (ApplicationContext) getActivity().getApplicationContext();

		// The adapter reports tweet actions through this callback, and each result only toggles
		// between the list and the empty view.
		tweetCallback = new Callback<Tweet>() {
			@Override
			public void failure(TwitterException exception) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void success(com.twitter.sdk.android.core.Result<Tweet> result) {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		};

		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(com.smart.iptv.premium.muclwpcazddxczxw.R.menu.twitter_option_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.smart.iptv.premium.muclwpcazddxczxw.R.layout.twitter, null);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh is skipped until the timeline has loaded; the item is still passed to super, so
		// it isn't consumed here.
		if (item.getItemId() == com.smart.iptv.premium.muclwpcazddxczxw.R.id.menu_refresh && adapter != null) {
			adapter.refresh(new Callback<TimelineResult<Tweet>>() {
				@Override
				public void failure(TwitterException exception) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}

				@Override
				public void success(com.twitter.sdk.android.core.Result<TimelineResult<Tweet>> result) {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
			});
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// UP hides the toolbar and player bar and DOWN shows them; the isToolbarShown checks skip
		// calls when they are already in that state.
		if (scrollState == ScrollState.UP) {
			if (mainActivity.isToolbarShown() == true) {
				mainActivity.hideToolbar(null);
				this.applicationContext.playerBar.hide();
			}
		} else if (scrollState == ScrollState.DOWN) {
			if (mainActivity.isToolbarShown() == false) {
				mainActivity.showToolbar(null);
				this.applicationContext.playerBar.show();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Any exception ends setup at that point and is only logged, so an early failure, such as
		// missing arguments, leaves no timeline loading.
		try {
			Bundle bundle = this.getArguments();
			moduleId = bundle.getLong("ModuleId");
			module = applicationContext.moduleManager.getModule(moduleId);

			ActionBar actionBar = mainActivity.getSupportActionBar();
			SpannableString s = new SpannableString(NameFormatter.formatName(applicationContext, module.getName()));
			// The title colour is derived from the theme's action bar background colour; an
			// unparsable colour string throws and is caught below.
			s.setSpan(new ForegroundColorSpan(ColorUtils.getForegroundColor(Color.parseColor(applicationContext.themeManager.getTheme().ActionBarBgColor))), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(s);

			// Must be assigned before the load task starts, because doInBackground reads these
			// credentials and timeline settings.
			twitterMetadata = applicationContext.moduleManager.getTwitterMetadata(module.getGuid());

			// Get view
			final MultiSwipeRefreshLayout refreshLayout = getView().findViewById(com.smart.iptv.premium.muclwpcazddxczxw.R.id.swipe_container);
			progressBar = getView().findViewById(com.smart.iptv.premium.muclwpcazddxczxw.R.id.progress);
			emptyView = getView().findViewById(com.smart.iptv.premium.muclwpcazddxczxw.R.id.empty);

			listView = getView().findViewById(android.R.id.list);
			listView.setScrollViewCallbacks(this);
			listView.setVerticalFadingEdgeEnabled(false);

			// Load timeline
			TimelineLoadTask loadTask = new TimelineLoadTask();
			// onPostExecute runs on a later main-thread turn, after this method has returned, so
			// the header view below is added before setAdapter.
			loadTask.execute();

			View paddingView = new View(getActivity());
			// The spacer is the action bar height plus 2 dp so the first tweet starts below the
			// bar; with a 56 dp bar at density 2 that is 112 + 4 = 116 px.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getActionBarSize() + DimensionUtils.dpToPx(applicationContext, 2));
			paddingView.setLayoutParams(params);
			paddingView.setMinimumHeight(getActionBarSize());
			// The header counts as list position 0, so item click positions include it.
			paddingView.setClickable(true);

			listView.addHeaderView(paddingView);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Toast.makeText(getActivity(), "Click", Toast.LENGTH_LONG).show();
				}
			});

			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {

					// Nothing to refresh until the timeline has loaded
					if (adapter == null) {
						// Clearing the indicator here stops a swipe made during loading from
						// leaving the spinner running.
						refreshLayout.setRefreshing(false);
						return;
					}

					refreshLayout.setRefreshing(true);

					adapter.refresh(new Callback<TimelineResult<Tweet>>() {
						@Override
						public void failure(TwitterException exception) {
							refreshLayout.setRefreshing(false);
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}

						@Override
						public void success(com.twitter.sdk.android.core.Result<TimelineResult<Tweet>> result) {
							refreshLayout.setRefreshing(false);
							listView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						}
					});
				}
			});

			// Set color
			refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_orange_light,
					android.R.color.holo_green_light);

			// Position the refresh indicator below the action bar
			int start = getResources().getDimensionPixelSize(com.smart.iptv.premium.muclwpcazddxczxw.R.dimen.swipe_refresh_progress_bar_start_margin) + getActionBarSize();
			// Both offsets are shifted by the action bar height so the spinner travels below the
			// bar rather than behind it.
			int end = getResources().getDimensionPixelSize(com.smart.iptv.premium.muclwpcazddxczxw.R.dimen.swipe_refresh_progress_bar_end_margin) + getActionBarSize();
			refreshLayout.setProgressViewOffset(false, start, end);

			// Both the list and the empty view are given, since either may be the one on screen.
			refreshLayout.setSwipeableChildren(android.R.id.list, com.smart.iptv.premium.muclwpcazddxczxw.R.id.empty);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	/**
	 * Runs the Twitter setup and timeline construction off the main thread, then attaches the
	 * result on the main thread.
	 */
	public class TimelineLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... params) {

			try {
				// The kit is initialized on every load with this module's key and secret, logging
				// errors only.
				TwitterAuthConfig authConfig = new TwitterAuthConfig(twitterMetadata.ConsumerKey, twitterMetadata.ConsumerSecret);
				Twitter.initialize(new TwitterConfig.Builder(applicationContext).logger(new DefaultLogger(Log.ERROR)).twitterAuthConfig(authConfig)
						.debug(false).build());

				// TimelineTypeValue1 is the screen name, search query or collection id, or the
				// list owner for "List". Any other type leaves the adapter null, and onPostExecute
				// then shows the error toast.
				if (twitterMetadata.TimelineType.equals("User")) {
					// Requests up to 200 tweets per page.
					final UserTimeline userTimeline = new UserTimeline.Builder().screenName(twitterMetadata.TimelineTypeValue1).maxItemsPerRequest(200)
							.build();
					// The tweet view style follows the app's dark or light theme.
					if (applicationContext.themeManager.isDarkTheme()) {
						adapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(userTimeline)
								.setViewStyle(com.twitter.sdk.android.R.style.tw__TweetDarkStyle).setOnActionCallback(tweetCallback).build();
					} else {
						adapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(userTimeline)
								.setViewStyle(com.twitter.sdk.android.R.style.tw__TweetLightStyle).setOnActionCallback(tweetCallback).build();
					}
				} else if (twitterMetadata.TimelineType.equals("Search")) {
					final SearchTimeline searchTimeline = new SearchTimeline.Builder().query(twitterMetadata.TimelineTypeValue1).build();
					if (applicationContext.themeManager.isDarkTheme()) {
						adapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(searchTimeline)
								.setViewStyle(com.twitter.sdk.android.R.style.tw__TweetDarkStyle).setOnActionCallback(tweetCallback).build();
					} else {
						adapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(searchTimeline)
								.setViewStyle(com.twitter.sdk.android.R.style.tw__TweetLightStyle).setOnActionCallback(tweetCallback).build();
					}
				} else if (twitterMetadata.TimelineType.equals("Collection")) {
					// A non-numeric id throws NumberFormatException, which is caught below and
					// leaves the adapter unset.
					final CollectionTimeline collectionTimeline = new CollectionTimeline.Builder().id(Long.parseLong(twitterMetadata.TimelineTypeValue1))
							.build();
					if (applicationContext.themeManager.isDarkTheme()) {
						adapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(collectionTimeline)
								.setViewStyle(com.twitter.sdk.android.R.style.tw__TweetDarkStyle).setOnActionCallback(tweetCallback).build();
					} else {
						adapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(collectionTimeline)
								.setViewStyle(com.twitter.sdk.android.R.style.tw__TweetLightStyle).setOnActionCallback(tweetCallback).build();
					}
				} else if (twitterMetadata.TimelineType.equals("List")) {
					final TwitterListTimeline listTimeline = new TwitterListTimeline.Builder()
							.slugWithOwnerScreenName(twitterMetadata.TimelineTypeValue2, twitterMetadata.TimelineTypeValue1).build();
					if (applicationContext.themeManager.isDarkTheme()) {
						adapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(listTimeline).setViewStyle(com.twitter.sdk.android.R.style.tw__TweetDarkStyle)
								.setOnActionCallback(tweetCallback).build();
					} else {
						adapter = new TweetTimelineListAdapter.Builder(getActivity()).setTimeline(listTimeline).setViewStyle(com.twitter.sdk.android.R.style.tw__TweetLightStyle)
								.setOnActionCallback(tweetCallback).build();
					}
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			try {
				// The fragment may have been detached while loading, so its views are not touched
				// then.
				if (!isAdded()) {
					return;
				}

				if (adapter != null) {
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(getActivity(), getString(com.smart.iptv.premium.muclwpcazddxczxw.R.string.standard_error_message), Toast.LENGTH_LONG).show();
				}
				// The spinner is hidden whether the load succeeded or not.
				progressBar.setVisibility(View.GONE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		public void onPreExecute() {
			// Runs on the main thread before doInBackground, so the spinner shows for the whole
			// load.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgressUpdate(Void... values) {
		}
	}

}
