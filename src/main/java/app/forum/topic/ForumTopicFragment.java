/*
 * Shows one forum module's topics as a paged list, and in subscribed mode the subscribed forums
 * too, with the query chosen by the display mode passed in the arguments. onCreate takes the
 * application context, onViewCreated sets up pull-to-refresh, and onActivityCreated reads the
 * arguments, adds the header and footer rows, wires the listeners and starts the first
 * LoadTopicsTask. Each task fetches the page after page in the background, turns Topic and Forum
 * results into ForumItem rows, appends them to ForumTopicAdapter and moves page on. Refresh, the
 * refresh menu item and a new-topic result all reset page, hasMore and the adapter before loading
 * again. Taps open a sub-forum or hand a topic to the host activity, and the context menu shares a
 * topic or toggles its subscription.
 */
package app.forum.topic;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumNewTopicActivity;
import com.appyet.activity.forum.ForumSearchActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.appyet.view.observablescrollview.ObservableListView;
import com.appyet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.appyet.view.observablescrollview.ScrollState;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.clans.fab.FloatingActionButton;
import com.smart.iptv.premium.app.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.core.config.ImageSettings;
import app.core.data.model.ForumItem;
import app.core.data.model.ForumModule;
import app.core.data.model.Forum;
import app.core.data.model.Topic;
import app.core.util.ColorUtils;
import app.core.util.DateFormatUtils;
import app.core.util.DimensionUtils;
import app.core.util.ErrorLogger;
import app.core.api.ForumService.ServiceResult;
import app.helper.BackgroundTask;
import app.helper.MenuIconHelper;

/**
 * The host activity must implement OnForumSelectedListener, or onAttach throws. The
 * ObservableScrollViewCallbacks hooks hide and show the floating button and the host toolbar as
 * the list scrolls.
 */
public class ForumTopicFragment extends Fragment implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener, SwipeRefreshLayout.OnRefreshListener, ObservableScrollViewCallbacks  {

	/**
	 * Set in onCreate only when the host is a MainActivity and null otherwise, so
	 * onUpOrCancelMotionEvent moves the toolbar only in that host.
	 */
	private MainActivity mainActivity;
	private ApplicationContext appContext;
	private FloatingActionButton fabButton;

	/**
	 * The host activity cast in onAttach; openTopicItem hands each chosen topic to it.
	 */
	private OnForumSelectedListener forumSelectedListener;

	private TextView emptyView;
	private ObservableListView listView;
	private Module module;
	private ForumModule forumModule;
	/**
	 * Read from ARG_MODULE_ID and passed to every forum service call and every activity this
	 * fragment starts.
	 */
	private long moduleId;

	private View headerView;
	private View footerView;
	/**
	 * Null until the first load. Refresh paths start a new task only when this is null or
	 * FINISHED, and scroll paging only when it is non-null and FINISHED, so two loads never run at
	 * once.
	 */
	private LoadTopicsTask loadTask;

	private String forumId;
	private ForumTopicAdapter adapter;
	private String userName;
	private String userId;
	/**
	 * Selects the service query in doInBackground; Browse also shows the new-thread menu item and
	 * the floating button.
	 */
	private ImageSettings.DisplayMode displayMode;

	private SearchView searchView;
	private String searchQuery;

	// Used to stop the refresh indicator after a delay
	final Handler handler = new Handler();

	private MenuItem searchMenuItem = null;

	/**
	 * Number of header rows added to the list, 0 or 1. List positions minus this value give
	 * adapter indices; with a header, list position 3 is adapter row 2.
	 */
	private int headerShown;

	/**
	 * Stays true until a page returns fewer than pageSize topics, or a StartedBy or RepliedBy load
	 * ends paging; while false the scroll listener loads nothing more.
	 */
	private boolean hasMore = true;
	/**
	 * True from a task's onPreExecute until its onPostExecute, and checked by the scroll listener
	 * before it starts another page.
	 */
	private boolean loading = false;
	/**
	 * Index of the last page that loaded; -1 means none. doInBackground asks for page + 1 and only
	 * onPostExecute moves it forward, so a failed load retries the same page.
	 */
	private int page = -1;
	/**
	 * Sent as the page size to every paged query; a page shorter than this ends paging.
	 */
	private int pageSize = 20;
	private int unusedCount = 0;

	private MultiSwipeRefreshLayout swipeRefresh;
	
	/**
	 * Set by onCreateOptionsMenu to whether the mode is Browse, and false before that;
	 * onActivityCreated and the scroll callbacks read it.
	 */
	private boolean fabVisible = false;

	/**
	 * Implemented by the host activity to open the topic a user picks from the list.
	 */
	public interface OnForumSelectedListener {
		/** Called when a topic list item is selected */
		public void openForum(Long moduleId, String forumId, String topicId);
	}

	/**
	 * Resolves the actionBarSize attribute through obtainStyledAttributes and returns it in
	 * pixels, or -1 when no value is found. The TypedArray is recycled before the return.
	 */
	public int getActionBarHeight() {
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		int[] abSzAttr;
		abSzAttr = new int[] { com.just.agentweb.R.attr.actionBarSize };
		TypedArray a = getActivity().obtainStyledAttributes(tv.data, abSzAttr);
		actionBarHeight = a.getDimensionPixelSize(0, -1);
		a.recycle();
		return actionBarHeight;
	}

	/**
	 * Takes a list position, header included, and returns its on-screen row view. Only visible
	 * rows have child views, so a row off screen gives null. Example: with first visible position
	 * 10, position 12 is child 2.
	 */
	private View getItemView(int position) {
		try {
			if (position < listView.getFirstVisiblePosition() || position > listView.getLastVisiblePosition()) {
				return null;
			}
			else {
				final int child = (position - listView.getFirstVisiblePosition());
				return listView.getChildAt(child);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * Fades the progress bar out and lets HideProgressListener set it to GONE once the fade ends;
	 * it does nothing when the view is gone.
	 */
	public void hideProgress() {
		try {
			if (getView() != null) {
				final ProgressBar progress = getView().findViewById(R.id.progress);
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
				animation.setAnimationListener(new HideProgressListener(progress));
				progress.startAnimation(animation);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Keeps the progress bar so it can be set to GONE after the fade-out, rather than at the start
	 * of the animation.
	 */
	private class HideProgressListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}
	
	/**
	 * Looks up the forum and returns without change when the service does not know it. A forum
	 * with no sub-forums opens as a new Browse-mode ForumTopicFragment in forum_topic_root_frame.
	 * Any other forum opens as a ForumBrowseFragment in this fragment's own container, with the
	 * ForumId and ModuleId keys instead of the ARG_ keys. Both go on the back stack of the parent
	 * fragment's child manager, so a parent fragment is required. Errors are logged.
	 */
	public void openSubForum(Long moduleId, String forumTarget, String parentForum) {
		try {
			
			ForumModule forumModule = appContext.forumService.getModule(moduleId);
			
			Forum forum = appContext.forumService.getForum(moduleId, forumTarget);
			if (forum == null) return;
			
			boolean hasSubForums = hasSubForums(forumModule, forumTarget, forum);
				
			if (!hasSubForums ||  parentForum == forumTarget) {
				
				Fragment newFragment = new ForumTopicFragment();
				Bundle bundle = new Bundle();
				bundle.putString("ARG_FORUM_ID", forumTarget);
				bundle.putLong("ARG_MODULE_ID", moduleId);
				bundle.putSerializable("ARG_DISPLAY_MODE", ImageSettings.DisplayMode.Browse);
				newFragment.setArguments(bundle);

				FragmentTransaction transaction = this.getParentFragment().getChildFragmentManager().beginTransaction();
				transaction.replace(R.id.forum_topic_root_frame, newFragment, "ForumTopicFragment");
				transaction.addToBackStack("ForumTopicFragment");
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.commit();
				
			} else {
				
				Fragment newFragment = new ForumBrowseFragment(); 
				Bundle args = new Bundle();
				args.putString("ForumId", forumTarget);
				args.putLong("ModuleId", moduleId);
				newFragment.setArguments(args);

				FragmentTransaction transaction = this.getParentFragment().getChildFragmentManager().beginTransaction();
				transaction.replace(getId(), newFragment, "ForumBrowseFragment");
				transaction.addToBackStack("ForumBrowseFragment");
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.commit();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/** Whether the forum holds sub-forums: it has children, or a forum of the module names it as parent. */
	static boolean hasSubForums(ForumModule forumModule, String forumTarget, Forum forum) {
		// hasChildren answers first; otherwise the scan stops at the first forum of the module
		// whose parentId equals the target. A forum with a null parentId throws there, and
		// openSubForum's catch logs it.
		boolean hasSubForums = forum.hasChildren;
		if (!hasSubForums) {
			for (Forum channel : forumModule.forums) {
				if (channel.parentId.equals(forumTarget)) {
					hasSubForums = true;
					break;
				}
			}
		}
		return hasSubForums;
	}

	/**
	 * Takes an adapter index, with the header already subtracted by the caller, and passes "-1" as
	 * the parent forum.
	 */
	private void openForumItem(int index) {
		try {
			ForumItem item = adapter.getItem(index);
			openSubForum(moduleId, item.forumId, "-1");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Takes an adapter index and ignores missing and non-topic rows. It records the row in
	 * appContext.forumState.selectedItem before the listener opens it.
	 */
	private void openTopicItem(int index) {
		try {
			ForumItem item = adapter.getItem(index);

			if (item == null || item.type != ForumItem.ItemType.Topic)
				return;

			appContext.forumState.selectedItem = item;
			forumSelectedListener.openForum(moduleId, item.forumId, item.topicId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Runs only after onCreateOptionsMenu has assigned searchView. It attaches the host activity's
	 * searchable info when a SearchManager exists and makes this fragment the submit and close
	 * listener. Failures are logged.
	 */
	private void setupSearchView() {
		try {

			searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			searchView.setTextDirection(View.TEXT_DIRECTION_LOCALE); 
			searchView.setIconifiedByDefault(true);
			searchView.setQueryHint(getString(R.string.search));
			SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
			if (searchManager != null) {
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			}
			searchView.setOnQueryTextListener(this);
			searchView.setOnCloseListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Takes an adapter index and acts on topic rows only. The shared text is the title, a blank
	 * line, then the URL from ServiceResult.buildTopicUrl, sent through a chooser, with the title
	 * also given as the subject. Errors as well as exceptions are caught and logged.
	 */
	private void shareTopic(int position) {
		try {
			ForumItem item = adapter.getItem(position);
			if (item == null)
				return;
			if (item.type != ForumItem.ItemType.Topic)
				return;

			String url = ServiceResult.buildTopicUrl(forumModule, item.topicId, item.title, item.forumId, item.isAnnouncement);

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.title);
			sendIntent.putExtra(Intent.EXTRA_TEXT, item.title + "\n\n" + url);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} catch (Error err) {
			ErrorLogger.log(err);
		}
	}

	/**
	 * Shows the bar at once, with no animation. Without a view, getView() is null, and the
	 * resulting exception is logged.
	 */
	void showProgress() {
		try {
			final ProgressBar progress = getView().findViewById(R.id.progress);
			progress.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Takes a list position, header included. The icon on the visible row flips before the
	 * request; the task takes position - headerShown, while getItemView keeps the raw position
	 * because list children include the header. Example: with a header, position 4 is adapter row
	 * 3.
	 */
	private void toggleSubscribe(int position) {
		try {
			ForumItem item = adapter.getItem(position - headerShown);

			if (item.isSubscribed) 
				getItemView(position).findViewById(R.id.subscribe_icon).setVisibility(View.GONE);
			else
				getItemView(position).findViewById(R.id.subscribe_icon).setVisibility(View.VISIBLE);
			
			// The task flips the item's isSubscribed itself and reverts it if the request fails.
			new ToggleSubscribeTask(position - headerShown).execute();

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} catch (Error err) {
			ErrorLogger.log(err);
		}
	}

	/**
	 * Opens ForumSearchActivity for this module with the query and collapses the expanded search
	 * item. Returning true marks the submit as handled.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);

		if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
			searchMenuItem.collapseActionView();
		}
		return true;
	}

	/**
	 * Returning false leaves text changes to the SearchView's default handling.
	 */
	@Override
	public boolean onQueryTextChange(String query) {
		return false;
	}

	@Override
	public boolean onClose() {
		return false;
	};

	/**
	 * The indicator is stopped after 1000 ms whether or not the load has finished. A new load
	 * starts only when no task is running.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(false);
			}
		}, 1000);

		if (loadTask == null || loadTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
			
			// Subscribed mode clears the service's subscription cache first, so the refresh asks
			// for fresh results.
			if (displayMode == ImageSettings.DisplayMode.Subscribed)
				appContext.forumService.clearSubscriptionCache(moduleId);
			
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();

				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			}

			// With page at -1 the next task asks for page 0, which in Browse mode also fetches the
			// sticky and announcement topics.
			page = -1;
			hasMore = true;
			loadTask = new LoadTopicsTask();
			loadTask.execute();
		}
	}

	/**
	 * Needs the view from onCreateView and appContext from onCreate. It rebuilds everything tied
	 * to the view, header, footer, listeners and fab, each time the view is created again.
	 * Exceptions anywhere in the setup are logged, and the rest of the setup is skipped.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			Bundle args = getArguments();

			moduleId = args.getLong("ARG_MODULE_ID");
			// User name and id feed the Participated, StartedBy and RepliedBy queries; the search
			// query feeds Search mode.
			userName = args.getString("ARG_USER_NAME");
			userId = args.getString("ARG_USER_ID");
			searchQuery = args.getString("ARG_SEARCH_QUERY");

			module = appContext.moduleManager.getModule(moduleId);
			forumModule = appContext.forumService.getModule(moduleId);
			
			displayMode = (ImageSettings.DisplayMode) args.getSerializable("ARG_DISPLAY_MODE");
			// forumId stays null without this key. It is used by the Browse queries and the
			// new-topic intent.
			if (args.containsKey("ARG_FORUM_ID"))
				forumId = args.getString("ARG_FORUM_ID");

			View view = getView();
			emptyView = view.findViewById(R.id.empty);
			listView = view.findViewById(R.id.list);

			// Search and main activities get a blank header row sized to sit under the action bar,
			// plus dpToPx(54) in MainActivity or dpToPx(4) in the search activity.
			headerShown = 0;
			if (getActivity() instanceof ForumSearchActivity || getActivity() instanceof MainActivity) {
				headerShown = 1;
				int height = (getActivity() instanceof MainActivity) ? 50 : 0;
				headerView = new View(getActivity());
				headerView.setLayoutParams(new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, getActionBarHeight() + DimensionUtils.dpToPx(appContext, height + 4)));
				headerView.setMinimumHeight(getActionBarHeight());
				headerView.setClickable(true);
				listView.addHeaderView(headerView);
			}
			// Scroll callbacks drive onUpOrCancelMotionEvent, which hides and shows the fab and
			// toolbar.
			listView.setScrollViewCallbacks(this);


			fabButton = view.findViewById(R.id.float_action_button);
			
			// A theme colour that cannot be parsed is only logged, and the button keeps its
			// default colours.
			try {
				fabButton.setColorNormal(Color.parseColor(appContext.themeManager.getTheme().FloatActionButtonBgColor));
				fabButton.setColorPressed(ColorUtils.withAlpha(Color.parseColor(appContext.themeManager.getTheme().FloatActionButtonBgColor), 0.2));
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			
			// fabVisible holds what onCreateOptionsMenu last decided and is false before it has
			// run; onCreateOptionsMenu shows or hides the button again itself.
			if (fabVisible) {
				fabButton.setVisibility(View.VISIBLE);
				fabButton.show(false);
			} else {
				fabButton.setVisibility(View.GONE);
				fabButton.hide(false);
			}

			// Not signed in opens sign-in. Signed in opens the new-topic screen with request code
			// 4, and onActivityResult reloads the list when it returns result 1.
			fabButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!forumModule.isSignedIn()) {
						Intent intent = new Intent(appContext, ForumSignInActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						appContext.startActivity(intent);
					} else {
						Intent intent = new Intent(appContext, ForumNewTopicActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						intent.putExtra("ARG_FORUM_ID", forumId);
						startActivityForResult(intent, 4);
					}
				}
			});
			
			// Both stay hidden until a load result decides which one shows.
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			// Routes long presses to onCreateContextMenu and onContextItemSelected.
			registerForContextMenu(listView);

			if (appContext.themeManager.isDarkTheme()) {
				emptyView.setTextColor(getResources().getColor(R.color.main_text_dark));
			} else {
				emptyView.setTextColor(getResources().getColor(R.color.main_text_light));
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemAtPosition counts the header row, while openForumItem and
					// openTopicItem take adapter indices, hence the subtraction of headerShown.
					ForumItem item = (ForumItem) parent.getItemAtPosition(position);
					
					if (item.type == ForumItem.ItemType.Forum)
						openForumItem(position - headerShown);
					else
						openTopicItem(position - headerShown);
				}
			});
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (!hasMore)
						return;

					if (visibleItemCount <= 0 || totalItemCount <= 0)
						return;

					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						if (!loading && loadTask != null && loadTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
							loadTask = new LoadTopicsTask();
							loadTask.execute();
						}
					}
				}
			});

			// The loading footer is added unselectable while more pages are expected;
			// onPostExecute removes it when paging ends and re-adds it when needed.
			if (hasMore) {
				footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading, listView, false);
				listView.addFooterView(footerView, null, false);
			}

			// When the fragment instance keeps a finished task and its adapter from an earlier
			// view, those rows are attached to the new list instead of reloading. A task still
			// running binds its rows in its own onPostExecute.
			if (loadTask != null) {
				if (loadTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
					if (adapter != null) {
						if (adapter.getCount() > 0) {
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						} else {
							listView.setAdapter(adapter);
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					} else {
						listView.setAdapter(adapter);
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				loadTask = new LoadTopicsTask();
				loadTask.execute();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 4:
			switch (resultCode) {
			case 1:
				if (adapter != null) {
					adapter.clear();
					adapter.notifyDataSetChanged();

					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
				}
				page = -1;
				hasMore = true;
				loadTask = new LoadTopicsTask();
				loadTask.execute();
				break;
			}
		}
	}

	/**
	 * Casts the host to OnForumSelectedListener and rethrows a ClassCastException naming the
	 * activity when it does not implement it.
	 */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		try {
			forumSelectedListener = (OnForumSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnForumSelectedListener");
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem) {

		if (this.getUserVisibleHint()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();

			try {
				if (menuItem.getItemId() == R.id.menu_toggle_subscribe) {
					toggleSubscribe(info.position);
					return true;
				} else if (menuItem.getItemId() == R.id.menu_share) {
					shareTopic(info.position - headerShown);
					return true;
				} else if (menuItem.getItemId() == R.id.menu_jump_to_original_post) {
					return true;
				} else if (menuItem.getItemId() == R.id.menu_jump_to_first_unread) {
					return true;
				} else if (menuItem.getItemId() == R.id.menu_jump_to_most_recent) {
					return true;
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			return super.onContextItemSelected(menuItem);
		}

		return false;
	}

	/**
	 * Enables the options menu. appContext requires the application object to be an
	 * ApplicationContext, and mainActivity is set only for that host.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getActivity() instanceof MainActivity) mainActivity = (MainActivity)getActivity();
		appContext = (ApplicationContext) getActivity().getApplicationContext();

	}

	/**
	 * Titles the menu with the pressed row's title when there is one and hides the subscribe
	 * toggle when not signed in. A press on the header or footer has no row, and the resulting
	 * exception is logged.
	 */
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			ForumItem item = adapter.getItem(info.position - headerShown);
			String title = item.title;
			if (title != null)
				menu.setHeaderTitle(title);

			getActivity().getMenuInflater().inflate(R.menu.forum_topic_context_menu, menu);

			MenuItem menuItem = menu.findItem(R.id.menu_toggle_subscribe);
			if (!forumModule.isSignedIn()) {
				menuItem.setVisible(false);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Search is hidden unless the module is signed in or has search, and it shows only in
	 * MainActivity, the only host where its SearchView is set up.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_topic_option_menu, menu);

		try {
			searchMenuItem = menu.findItem(R.id.menu_search);
			if (appContext.moduleManager.getLayoutStyle() == 1)
				searchMenuItem.setVisible(true);

			if (!forumModule.isSignedIn() && !forumModule.hasSearch()) {
				searchMenuItem.setVisible(false);
			} else {
				searchMenuItem.setVisible(true);
				if (getActivity() instanceof MainActivity) {
					searchView = (SearchView) searchMenuItem.getActionView();
					setupSearchView();
					searchMenuItem.setVisible(true);
				} else {
					searchMenuItem.setVisible(false);
				}
			}
			
			
			final MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			final MenuItem threadItem = menu.findItem(R.id.menu_new_thread);
			
			// Both the new-thread item and the floating button appear only in Browse mode.
			threadItem.setVisible((displayMode == ImageSettings.DisplayMode.Browse));
			
			fabVisible = (displayMode == ImageSettings.DisplayMode.Browse);
			
			if (fabVisible) {
				fabButton.show(false);		
			} else {
				fabButton.hide(false);				
			}
			
			// Icons are tinted white when the contrast colour for the action bar background is
			// white, and grey600 otherwise.
			if (ColorUtils.getContrastColor(appContext.themeManager.getTheme().ActionBarBgColor) == Color.WHITE ) {
				refreshItem.setIcon(R.drawable.refresh);
				MenuIconHelper.tint(appContext, refreshItem, com.just.agentweb.R.color.white);
				threadItem.setIcon(R.drawable.pencil_outline);
				MenuIconHelper.tint(appContext, threadItem, com.just.agentweb.R.color.white);
				searchMenuItem.setIcon(R.drawable.magnify);
				MenuIconHelper.tint(appContext, searchMenuItem, com.just.agentweb.R.color.white);
			} else {
				refreshItem.setIcon(R.drawable.refresh);
				MenuIconHelper.tint(appContext, refreshItem, R.color.grey600);
				threadItem.setIcon(R.drawable.pencil_outline);
				MenuIconHelper.tint(appContext, threadItem, R.color.grey600);
				searchMenuItem.setIcon(R.drawable.magnify);
				MenuIconHelper.tint(appContext, searchMenuItem, R.color.grey600);
			}
			
			// Subscription toggling is offered only through the context menu.
			menu.findItem(R.id.menu_toggle_subscribe).setVisible(false);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.forum_topic_card, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_new_thread:

			if (!forumModule.isSignedIn()) {
				Intent intent = new Intent(appContext, ForumSignInActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				appContext.startActivity(intent);
			} else {
				Intent intent = new Intent(appContext, ForumNewTopicActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				intent.putExtra("ARG_FORUM_ID", forumId);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.menu_refresh:
			if (loadTask == null || loadTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
				if (displayMode == ImageSettings.DisplayMode.Subscribed)
					appContext.forumService.clearSubscriptionCache(moduleId);

				if (adapter != null) {
					adapter.clear();
					adapter.notifyDataSetChanged();

					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
				}

				page = -1;
				hasMore = true;
				loadTask = new LoadTopicsTask();
				loadTask.execute();
			}
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_refresh).setEnabled(true);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		appContext.analytics.trackScreen(ImageSettings.ScreenName.FeedArticleView);
		// The activity's search text opens the search action view. It shows only in layout
		// style 2.
		TextView searchTextView = getActivity().findViewById(R.id.app_bar_search);
		if (searchTextView != null) {
			searchTextView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					searchMenuItem.expandActionView();
				}
			} );

			if(appContext.moduleManager.getLayoutStyle() == 2) {
				searchTextView.setVisibility(View.VISIBLE);
			} else {
				searchTextView.setVisibility(View.GONE);
			}
		}

		// Shows this fragment's menu items again when it resumes.
		setMenuVisibility(true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		if (scrollState == ScrollState.UP) {
			if (fabVisible && !fabButton.isHidden()) {
				fabButton.hide(true);
			}
		} else if (scrollState == ScrollState.DOWN) {
			if (fabVisible && fabButton.isHidden()) {
				fabButton.show(true);
			}
		}

		if (mainActivity != null) {
			if (scrollState == ScrollState.UP) {
				if (mainActivity.isToolbarShown()) {
					mainActivity.hideToolbar(null);
					appContext.playerBar.hide();
				}

			} else if (scrollState == ScrollState.DOWN) {
				if (! mainActivity.isToolbarShown()) {
					mainActivity.showToolbar(null);
					appContext.playerBar.show();
				}

			}
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		swipeRefresh = view.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

		int progressBarStartMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin);
		int progressBarEndMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin);
		// The spinner travels below the action bar plus dpToPx(50), offset by the start and end
		// margin dimensions, so it is not drawn under the bar.
		int actionBarHeight = getActionBarHeight() + DimensionUtils.dpToPx(getContext(), 50.0F);
		swipeRefresh.setProgressViewOffset(false, actionBarHeight + progressBarStartMargin, actionBarHeight + progressBarEndMargin);


		// Either the list or the empty view at the top can start a pull, so refresh still works
		// when nothing is loaded.
		swipeRefresh.setSwipeableChildren(R.id.list, R.id.empty);


		if (appContext.themeManager.isDarkTheme()) {
			swipeRefresh.setBackgroundColor(getResources().getColor(R.color.main_background_dark));
		} else {
			swipeRefresh.setBackgroundColor(getResources().getColor(R.color.main_background_light));
		}
	}

	/**
	 * Builds forum rows and topic rows with separate view types, the type being ItemType's
	 * ordinal. The list view requires each type below getViewTypeCount, which is 2, so recycled
	 * views always match their row kind.
	 */
	private class ForumTopicAdapter extends ArrayAdapter<ForumItem> {
		private LayoutInflater inflater;
		private ApplicationContext appContext;
		private int itemLayout;

		/**
		 * itemLayout is the topic card the caller picks for the theme; forum rows pick their dark
		 * or light layout inside getView.
		 */
		public ForumTopicAdapter(Context context, int textViewResourceId, List<ForumItem> objects, int itemLayout) {
			super(context, textViewResourceId, objects);

			appContext = (ApplicationContext) context.getApplicationContext();
			this.itemLayout = itemLayout;
			inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(final int position) {
			ForumItem item = adapter.getItem(position);
			return item.type.ordinal();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (getItemViewType(position) == ForumItem.ItemType.Forum.ordinal()) {
				try { 

					// A new view gets a ViewHolder in its tag; a recycled one reuses it, which
					// works because view types keep forum and topic views apart.
					if (convertView == null) {
						if (appContext.themeManager.isDarkTheme()) {
							convertView = inflater.inflate(R.layout.forum_browse_item_card_dark, null, false);
						} else {
							convertView = inflater.inflate(R.layout.forum_browse_item_card_light, null, false);
						}

						holder = new ViewHolder();
						holder.browseIcon = convertView.findViewById(com.just.agentweb.R.id.icon);
						holder.browseTitle = convertView.findViewById(com.just.agentweb.R.id.title);
						
						convertView.setTag(holder);

					} else {
						holder = (ViewHolder) convertView.getTag();
					}

					ForumItem item = adapter.getItem(position);
					holder.browseTitle.setText(item.forumTitle);

					// Color

					if (appContext.themeManager.isDarkTheme()) {
						// The footer colour dims a row only when highlighting is on, the user is
						// signed in and the forum has no new posts; every other case uses the
						// title colour.
						if (forumModule.isHighlightEnabled() && forumModule.isSignedIn() && !item.hasNewPost) {
							holder.browseTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
							holder.browseIcon.setColorFilter(appContext.getResources().getColor(R.color.theme_dark_footer));
						} else {
							holder.browseTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
							holder.browseIcon.setColorFilter(appContext.getResources().getColor(R.color.theme_dark_title));
						}
					} else {
						if (forumModule.isHighlightEnabled() && forumModule.isSignedIn() && !item.hasNewPost) {
							holder.browseTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
							holder.browseIcon.setColorFilter(appContext.getResources().getColor(R.color.theme_light_footer));
						} else {
							holder.browseTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
							holder.browseIcon.setColorFilter(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}

				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			} else {
				try {

					// Topic views use the theme card given to the constructor, and all their child
					// views are looked up once into the holder.
					if (convertView == null) {
						convertView = inflater.inflate(itemLayout, null, false);

						holder = new ViewHolder();
						holder.topicTitle = convertView.findViewById(R.id.topictitle);
						holder.replyNum = convertView.findViewById(R.id.reply_num);
						holder.replyIcon = convertView.findViewById(R.id.reply_icon);
						holder.breaker = convertView.findViewById(R.id.breaker);
						holder.likeNum = convertView.findViewById(R.id.like_num);
						holder.likeIcon = convertView.findViewById(R.id.like_icon);
						holder.breaker3 = convertView.findViewById(R.id.breaker3);
						holder.viewNum = convertView.findViewById(R.id.view_num);
						holder.viewIcon = convertView.findViewById(R.id.view_icon);
						holder.breaker2 = convertView.findViewById(R.id.breaker2);
						holder.subscribeIcon = convertView.findViewById(R.id.subscribe_icon);
						holder.topicAuthor = convertView.findViewById(R.id.topicauthor);
						holder.shortContent = convertView.findViewById(R.id.shortcontent);
						holder.topicTime = convertView.findViewById(R.id.topictime);
						holder.userIcon = convertView.findViewById(R.id.usericon);
						holder.topicSticky = convertView.findViewById(R.id.topic_sticky);
						holder.topicAnn = convertView.findViewById(R.id.topic_ann);
						holder.close = convertView.findViewById(R.id.close);

						holder.forumTitleLayout = convertView.findViewById(R.id.forumtitle_lay);
						holder.forumTitleView = convertView.findViewById(R.id.forumtitle);

						convertView.setTag(holder);

					} else {
						holder = (ViewHolder) convertView.getTag();
					}

					ForumItem item = adapter.getItem(position);

					// Title Color

					if (appContext.themeManager.isDarkTheme()) {
						// Same dimming rule as forum rows: highlight on, signed in and no new post
						// gives the footer colour.
						if (forumModule.isHighlightEnabled() && forumModule.isSignedIn() && !item.hasNewPost)
							holder.topicTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
						else
							holder.topicTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						if (forumModule.isHighlightEnabled() && forumModule.isSignedIn() && !item.hasNewPost)
							holder.topicTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
						else
							holder.topicTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}

					// Title Text
					if (item.isDeleted)
						holder.topicTitle.setPaintFlags(holder.topicTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					else
						holder.topicTitle.setPaintFlags(holder.topicTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

					holder.topicTitle.setText(item.title);

					if (appContext.themeManager.isDarkTheme()) {
						holder.topicAuthor.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
						holder.replyNum.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
						holder.viewNum.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
						holder.likeNum.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
						holder.topicTime.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
						holder.shortContent.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
					} else {
						holder.topicAuthor.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
						holder.replyNum.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
						holder.likeNum.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
						holder.viewNum.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
						holder.topicTime.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
						holder.shortContent.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
					}

					// Author
					String authorName = item.authorName;
					if (authorName == null) authorName = item.altAuthorName;
					if (authorName == null) authorName = item.lastPosterName;

					if (authorName == null) {
						holder.topicAuthor.setText("");
					} else {
						holder.topicAuthor.setText(authorName);
					}

					// View, reply and like counts show only when above zero, each with its icon;
					// likes also toggle breaker3.
					int views = item.viewCount;
					if (views > 0) {
						holder.viewNum.setText(String.valueOf(views));
						holder.viewNum.setVisibility(View.VISIBLE);
						holder.viewIcon.setVisibility(View.VISIBLE);
					} else {
						holder.viewNum.setVisibility(View.GONE);
						holder.viewIcon.setVisibility(View.GONE);
					}

					// Number of replies
					int replyCount = item.replyCount;
					if (replyCount > 0) {
						holder.replyNum.setText(String.valueOf(replyCount));
						holder.replyNum.setVisibility(View.VISIBLE);
						holder.replyIcon.setVisibility(View.VISIBLE);
					} else {
						holder.replyNum.setVisibility(View.GONE);
						holder.replyIcon.setVisibility(View.GONE);
					}

					int likeCount = item.likeCount;
					if (likeCount > 0) {
						holder.likeNum.setText(String.valueOf(likeCount));
						holder.likeNum.setVisibility(View.VISIBLE);
						holder.likeIcon.setVisibility(View.VISIBLE);
						holder.breaker3.setVisibility(View.VISIBLE);
					} else {
						holder.likeNum.setVisibility(View.GONE);
						holder.likeIcon.setVisibility(View.GONE);
						holder.breaker3.setVisibility(View.GONE);
					}

					// Posted Time
					Date postedTime = item.postTime;
					// Falls back to the last post time. A time on today's date shows as a time,
					// any other as a date, both in the device time zone.
					if (postedTime == null) postedTime = item.lastPostTime;

					if (postedTime != null) {
						holder.topicTime.setVisibility(View.VISIBLE);
						if (DateFormatUtils.isSameDay(postedTime, new Date())) {
							holder.topicTime.setText(DateFormatUtils.formatTime(appContext, postedTime, TimeZone.getDefault()));
						} else {
							holder.topicTime.setText(DateFormatUtils.formatDate(appContext, postedTime, TimeZone.getDefault()));
						}
					} else {
						// The time view stays VISIBLE even when blank, so it always counts toward
						// the separators below.
						holder.topicTime.setVisibility(View.VISIBLE);
						holder.topicTime.setText("");
					}


					String shortContent = item.shortContent;
					if (shortContent != null && shortContent.length() > 0) {
						holder.shortContent.setText(item.shortContent);
						holder.shortContent.setVisibility(View.VISIBLE);
					} else {
						holder.shortContent.setVisibility(View.GONE);
					}

					// Without an icon URL the row shows the default avatar for the current theme.
					String iconUrl = item.iconUrl;
					if (iconUrl != null && iconUrl.length() > 0) {
						holder.userIcon.setImageURI(Uri.parse(item.iconUrl));
					} else {
						if (appContext.themeManager.isDarkTheme())
							holder.userIcon.setImageResource(R.drawable.default_avatar_dark);
						else
							holder.userIcon.setImageResource(R.drawable.default_avatar_light);
					}

					if (item.isClosed) {
						holder.close.setVisibility(View.VISIBLE);
					} else {
						holder.close.setVisibility(View.GONE);
					}

					if (item.isSticky) {
						holder.topicSticky.setVisibility(View.VISIBLE);
					} else {
						holder.topicSticky.setVisibility(View.GONE);
					}

					if (item.isAnnouncement) {
						holder.topicAnn.setVisibility(View.VISIBLE);
					} else {
						holder.topicAnn.setVisibility(View.GONE);
					}

					// Separators are reset, then chosen from how many of replies, views and time
					// are visible. Example: 5 replies and 0 views gives count 2 without the
					// reply-and-view case, so only breaker2 shows. With time alone, count is 1 and
					// both stay hidden.
					holder.breaker.setVisibility(View.GONE);
					holder.breaker2.setVisibility(View.GONE);

					int count = 0;
					if (holder.replyNum.getVisibility() == View.VISIBLE) count += 1;
					if (holder.viewNum.getVisibility() == View.VISIBLE) count += 1;
					if (holder.topicTime.getVisibility() == View.VISIBLE) count += 1;

					if (count == 3) {
						holder.breaker.setVisibility(View.VISIBLE);
						holder.breaker2.setVisibility(View.VISIBLE);
					} else if (count == 2) {
						if (holder.replyNum.getVisibility() == View.VISIBLE && holder.viewNum.getVisibility() == View.VISIBLE &&  holder.topicTime.getVisibility() == View.GONE) {
							holder.breaker.setVisibility(View.VISIBLE);
							holder.breaker2.setVisibility(View.GONE);
						} else {
							holder.breaker.setVisibility(View.GONE);					
							holder.breaker2.setVisibility(View.VISIBLE);
						}
					}
					
					if (item.isSubscribed) {
						holder.subscribeIcon.setVisibility(View.VISIBLE);
					} else {
						holder.subscribeIcon.setVisibility(View.GONE);
					}
										
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}

			return convertView;
		}
	}

	/**
	 * One holder class for both row kinds: forum rows fill browseTitle and browseIcon, and topic
	 * rows fill the others.
	 */
	private class ViewHolder {
		TextView topicTitle;
		TextView topicAuthor;
		TextView replyNum;
		ImageView replyIcon;
		ImageView breaker;
		TextView likeNum;
		ImageView likeIcon;
		ImageView breaker3;
		TextView viewNum;
		ImageView viewIcon;
		ImageView breaker2;
		ImageView subscribeIcon;
		SimpleDraweeView userIcon;
		TextView shortContent;
		TextView topicTime;
		ImageView topicSticky;
		ImageView topicAnn;
		ImageView close;
		
		RelativeLayout forumTitleLayout;
		TextView forumTitleView;
		
		TextView browseTitle;
		ImageView browseIcon;
	}

	/**
	 * Each run loads one page for the current display mode. The fields carry its results from the
	 * background thread to onPostExecute.
	 */
	private class LoadTopicsTask extends BackgroundTask<Void, Void, Boolean> {

		/**
		 * Stays true except when a StartedBy or RepliedBy result reports failure.
		 */
		private boolean success = true;
		private List<Topic> topics;
		private List<Forum> forums;
		private String forumError;

		private List<Topic> topTopics;
		private List<Topic> announcements;

		@Override
		protected void onPreExecute() {
			loading = true;

			if (adapter == null || adapter.getCount() == 0) {
				showProgress();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Always requests the page after the last one that loaded successfully. page only
				// advances in onPostExecute, so two tasks must never overlap; refresh and scrolling
				// check the previous task first.
				int nextPage = page + 1;


				// Forum info loads on first use. When no topics cache exists, the stored account
				// logs in if the service has no credentials, and the module is then marked as
				// loaded.
				if (forumModule.forumInfo == null)
					appContext.forumService.loadForum(moduleId);


				if (forumModule.topicsCache == null) {
					if (!appContext.forumService.hasCredentials()) {
						String username = appContext.accountStore.getUsername(forumModule);
						String password = appContext.accountStore.getPassword(forumModule);						
						appContext.forumService.login(username, password);
					}

					appContext.forumService.markTopicsLoaded(moduleId);
				}

				// Browse page 0 also fetches sticky ("TOP") and announcement ("ANN") topics with
				// the same page size.
				if (displayMode == ImageSettings.DisplayMode.Browse) {
					if (nextPage == 0) {
						topTopics = appContext.forumService.getTopics(moduleId, forumId, nextPage, pageSize, "TOP");
						announcements = appContext.forumService.getTopics(moduleId, forumId, nextPage, pageSize, "ANN");
					}

					topics = appContext.forumService.getTopics(moduleId, forumId, nextPage, pageSize, "");
				} else if (displayMode == ImageSettings.DisplayMode.Subscribed) {
					// On page 0 the subscribed forums are fetched again after their cache is
					// cleared; later pages bring topics only.
					topics = appContext.forumService.getSubscribedTopics(moduleId, nextPage, pageSize);

					if (nextPage == 0) {
						appContext.forumService.clearSubscribedForumsCache(moduleId);
						forums = appContext.forumService.getSubscribedForums(moduleId);
					}
				} else if (displayMode == ImageSettings.DisplayMode.Participated) {
					topics = appContext.forumService.getParticipatedTopics(moduleId, nextPage, pageSize, userName, userId);
				} else if (displayMode == ImageSettings.DisplayMode.Unread) {
					topics = appContext.forumService.getUnreadTopics(moduleId, nextPage, pageSize);
				} else if (displayMode == ImageSettings.DisplayMode.Timeline) {
					topics = appContext.forumService.getTimelineTopics(moduleId, nextPage, pageSize);
				} else if (displayMode == ImageSettings.DisplayMode.StartedBy) {
					// StartedBy and RepliedBy return everything in one call, so paging stops. A
					// result with success false takes the !success branch in onPostExecute
					// and toasts its message.
					ServiceResult.ConversationPageResult pageResult = appContext.forumService.getStartedBy(moduleId, userName, userId);
					if (pageResult != null) {
						topics = pageResult.items;
						success = pageResult.success;
						forumError = pageResult.message;
					}
					
					hasMore = false;
				} else if (displayMode == ImageSettings.DisplayMode.RepliedBy) {
					ServiceResult.ConversationPageResult pageResult = appContext.forumService.getRepliedBy(moduleId, userName, userId);
					if (pageResult != null) {
						topics = pageResult.items;
						success = pageResult.success;
						forumError = pageResult.message;
					}
					
					hasMore = false;
				} else if (displayMode == ImageSettings.DisplayMode.Search) {
					topics = appContext.forumService.searchTopics(moduleId, nextPage, pageSize, searchQuery);
				}

			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			loading = false;
			try {

				if (!ForumTopicFragment.this.isAdded()) {
					// Fragment is not currently attached to Activity
					return;
				}

				// success is the StartedBy and RepliedBy results' success flag. Rows already loaded
				// stay visible; the empty view shows only when none exist.
				if (!success){
					if (!TextUtils.isEmpty(forumError))
						Toast.makeText(appContext, forumError, Toast.LENGTH_LONG).show();
					
					if (adapter == null || adapter.getCount() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);	
					}
					hideProgress();
					return;
				}

				// A false result means the background threw. Rows already loaded stay, and the
				// empty view shows only when there are none.
				if (result == null || !result) {
					Toast.makeText(getActivity(), getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
					if (adapter == null || adapter.getCount() <= 0) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
					hideProgress();
					return;
				}

				// Neither list came back, so the empty view shows even if earlier rows exist, and
				// page stays where it was.
				if (topics == null && forums == null) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					hideProgress();
					return;
				}
				// Subscribed forums can come without subscribed topics; the forum rows still show.
				if (topics == null) topics = new ArrayList<Topic>();

				// The only place page advances, so the next task asks for the following page.
				page++;

				// Each sticky and then each announcement goes in at index 0, so announcements lead
				// in reverse order. Example: topics [a, b], stickies [t1, t2] and announcements
				// [n1] give [n1, t2, t1, a, b]. Deleted ones are skipped.
				if (page == 0) {
					if (topTopics != null && topTopics.size() > 0) {
						for (Topic item : topTopics) {
							if (item.isDeleted)
								continue;

							item.isSticky = true;
							topics.add(0, item);
						}
					}

					if (announcements != null && announcements.size() > 0) {
						for (Topic item : announcements) {
							if (item.isDeleted)
								continue;

							item.isAnnouncement = true;
							topics.add(0, item);
						}
					}
				}

				// Forum rows go ahead of topic rows in each batch.
				List<ForumItem> rows = new ArrayList<ForumItem>();

				if (forums != null && forums.size() > 0) {
					for (Forum item : forums) {
						ForumItem row = new ForumItem();

						row.type = ForumItem.ItemType.Forum;
						row.forumId = item.forumId;
						row.forumTitle = item.name;
						row.forumDescription = item.description;
						row.hasNewPost = item.hasNewPost;
						row.forumLogoUrl = item.logoUrl;

						rows.add(row);
					}
				}

				for (Topic topic : topics) {

					ForumItem row = new ForumItem();

					row.type = ForumItem.ItemType.Topic;
					row.forumId = topic.forumId;
					row.topicId = topic.topicId;
					row.title = topic.title;
					row.isSticky = topic.isSticky;
					row.isAnnouncement = topic.isAnnouncement;
					row.isClosed = topic.isClosed;
					row.isDeleted = topic.isDeleted;
					row.replyCount = topic.replyCount;
					row.hasNewPost = topic.hasNewPost;
					row.viewCount = topic.viewCount;
					row.authorName = topic.authorName;
					row.altAuthorName = topic.altAuthorName;
					row.lastPosterName = topic.lastPosterName;
					row.likeCount = topic.likeCount;
					row.postTime = topic.postTime;
					row.lastPostTime = topic.lastPostTime;
					row.shortContent = topic.shortContent;
					row.iconUrl = topic.iconUrl;
					row.isSubscribed = topic.isSubscribed;
					row.prefix = topic.prefix;
					row.forumName = topic.forumName;
					row.authorId = topic.authorId;
					row.lastPosterId = topic.lastPosterId;
					row.lastPosterIconUrl = topic.lastPosterIconUrl;
					row.canSubscribe = topic.canSubscribe;
					row.canReply = topic.canReply;
					row.isApproved = topic.isApproved;

					rows.add(row);
				}

				// The first batch creates the adapter and binds it; later batches are appended,
				// and the adapter is rebound if the list has none.
				if (adapter == null) {

					if (appContext.themeManager.isDarkTheme())
						adapter = new ForumTopicAdapter(appContext, R.layout.forum_topic, rows, R.layout.forum_topic_item_card_dark);
					else
						adapter = new ForumTopicAdapter(appContext, R.layout.forum_topic, rows, R.layout.forum_topic_item_card_light);
					
					listView.setAdapter(adapter);

				} else {
					adapter.addAll(rows);

					if (listView.getAdapter() == null) {
						listView.setAdapter(adapter);
					}
				}

				// The count includes page 0's stickies and announcements. Example: 15 regular
				// topics plus 3 sticky and 2 announcements makes 20, so hasMore stays true.
				if (topics.size() < pageSize)
					hasMore = false;

				if (hasMore == false)
					listView.removeFooterView(footerView);
				else if (listView.getFooterViewsCount() == 0)
					listView.addFooterView(footerView, null, false);

				if (adapter == null || adapter.getCount() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				
				// On the first page the list is moved to the first row below the header.
				if (page == 0) listView.setSelectionAfterHeaderView();
				
				loading = false;
				hideProgress();
				
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	/**
	 * Toggles one topic's subscription, given its adapter index. isSubscribed flips before the
	 * request and flips back if it fails.
	 */
	private class ToggleSubscribeTask extends BackgroundTask<Void, Void, ServiceResult.SubscribeResult> {

		private ForumItem item;
		private int position;

		public ToggleSubscribeTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress();

			// Rows that are missing or not topics cancel the task; exceptions here are only
			// logged.
			try {
				item = adapter.getItem(position);
				if (item == null || item.type != ForumItem.ItemType.Topic)
					cancel(false);
				
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected ServiceResult.SubscribeResult doInBackground(Void... params) {
			try {

				// The flag flips before the call, matching the icon toggleSubscribe already
				// changed. An exception returns null, which onPostExecute treats as a failure.
				if (item.isSubscribed) {
					item.isSubscribed = false;
					return appContext.forumService.unsubscribeTopic(moduleId, item.topicId);
				} else {
					item.isSubscribed = true;
					return appContext.forumService.subscribeTopic(moduleId, item.topicId);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ServiceResult.SubscribeResult result) {
			hideProgress();
			// A null result or success false reverts the flag, redraws the rows and toasts the
			// service's message, or the standard error message when there is none.
			if (result == null || !result.success) {
				// The state flipped before the request goes back, and the row's icon with it.
				if (item != null) item.isSubscribed = !item.isSubscribed;
				adapter.notifyDataSetChanged();
				if (result != null && !TextUtils.isEmpty(result.message)) 
					Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
				else 
					Toast.makeText(getActivity(), getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
			}
		}
	}
}
