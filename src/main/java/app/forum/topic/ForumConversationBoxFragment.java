/*
 * Shows a paged list of forum conversations for one module and lets the user pick one.
 * onActivityCreated reads ARG_MODULE_ID, adds a header spacer and a loading footer to the list,
 * and starts the first ConversationLoadTask. Further loads start when the list is scrolled to its
 * end, when refresh is pressed, or when the new-conversation screen returns result 1. Each task
 * fetches page pageIndex+1 in the background; on success it advances pageIndex, fills the shared
 * ConversationAdapter, and clears hasMore when a page comes back short. Tapping a row stores the
 * conversation in appContext.forumState and then notifies the hosting activity, which must
 * implement OnConversationSelectedListener.
 */
package app.forum.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.appyet.activity.forum.ForumNewConversationActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.core.api.ForumService.ServiceResult;
import app.model.forum.ConversationPage;
import app.model.forum.ForumConversation;
import app.core.data.model.ForumModule;
import app.helper.BackgroundTask;
import app.helper.BackgroundTask.TaskStatus;
import app.helper.MenuIconHelper;
import app.core.util.ColorUtils;
import app.core.util.DateFormatUtils;
import app.core.util.DimensionUtils;
import app.core.util.ErrorLogger;

public class ForumConversationBoxFragment extends Fragment {
	public ApplicationContext appContext;
	public OnConversationSelectedListener listener;
	/**
	 * Set in onActivityCreated from ARG_MODULE_ID and used for every service request and launched
	 * screen.
	 */
	public long moduleId;
	
	public ConversationAdapter adapter;
	public ListView listView;
	public TextView emptyView;
	public View footerView;
	public ForumModule forumModule;
	
	public ConversationLoadTask loadTask;
	/**
	 * Index of the last page loaded successfully. -1 means none, so the next request asks for page
	 * 0.
	 */
	public int pageIndex = -1;
	/**
	 * Serves both as the request size and as the end-of-data test: a page with fewer items than
	 * this ends paging.
	 */
	public int pageSize = 20;
	/**
	 * When false, the footer is removed and scrolling to the end starts no further load. Refresh
	 * and a new conversation reset it to true.
	 */
	public boolean hasMore = true;
	/**
	 * Checked by onScroll before it starts a load and reset to false after a successful page.
	 */
	public boolean loading = false;
	
	public interface OnConversationSelectedListener {
		public void onConversationSelected(Long moduleId, String conversationId);
	}

	public ForumConversationBoxFragment() {		
	}

	/**
	 * Resolves the theme's actionBarSize attribute to pixels. Returns -1 if the attribute has no
	 * value.
	 */
	public int getActionBarHeight() {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		int[] abSzAttr = new int[] { com.just.agentweb.R.attr.actionBarSize };
		final TypedArray styledAttrs = getActivity().obtainStyledAttributes(tv.data, abSzAttr);
		actionBarHeight = styledAttrs.getDimensionPixelSize(0, -1);
		styledAttrs.recycle();
		return actionBarHeight;
	}
	
	/**
	 * Sets the progress bar to GONE when its fade-out ends, so the bar disappears instead of
	 * returning to full view.
	 */
	public class HideProgressListener implements Animation.AnimationListener {
		public ProgressBar progressBar;

		public HideProgressListener(ProgressBar pb) {
			progressBar = pb;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	public final void fadeOutProgress() {
		try {
			// A load can finish after the view has been destroyed; the null check skips the
			// animation in that case.
			if (getView() != null) {
				ProgressBar progressBar = getView().findViewById(R.id.progress);
				Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
				fadeOut.setAnimationListener(new HideProgressListener(progressBar));
				progressBar.startAnimation(fadeOut);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public final void selectConversation(int position) {
		// The list has a padding header at position 0, so adapter items are offset by one. Tapping
		// the first conversation gives position 1, which maps to adapter item 0.
		ForumConversation conversation = adapter.getItem(position - 1);
		// The conversation is stored before the listener runs, so the receiver can read it from
		// forumState.
		appContext.forumState.conversation = conversation;

		// Send the event to the host activity
		listener.onConversationSelected(moduleId, conversation.id);

	}
	
	// ================================================8<-------------------------
	// ============================================= Show Progress
	
	public final void showProgress() {
		try {
			// Unlike fadeOutProgress, there is no null check here; a missing view throws, and the
			// catch only logs it.
			ProgressBar progressBar = getView().findViewById(R.id.progress);
			progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// ================================================8<-------------------------
	// ============================================= Override Functions

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();
		try {	
			// Everything below sits in one try block. If the activity is not an AppCompatActivity
			// with a support action bar, the rest of the list setup is skipped and only logged.
			androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
						
			Bundle args = getArguments();
			// A missing argument yields 0.
			moduleId = args.getLong("ARG_MODULE_ID");	
			forumModule = appContext.forumService.getModule(this.moduleId);

			emptyView = view.findViewById(R.id.empty);
			emptyView.setVisibility(View.GONE);
			
			if (appContext.themeManager.isDarkTheme()) {
				emptyView.setTextColor(getResources().getColor(R.color.main_text_dark));
			} else {
				emptyView.setTextColor(getResources().getColor(R.color.main_text_light));
			}
			
			
			listView = view.findViewById(R.id.list);
			listView.setVisibility(View.GONE);
			
			// Add the padding at the top: ActionBar height;
			View paddingView = new View(getActivity());
			// The spacer's height is the action bar height plus DimensionUtils.dpToPx(appContext,
			// 2.0f), which keeps the first row clear of the action bar.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, getActionBarHeight() + DimensionUtils.dpToPx(appContext, 2.0f));
			paddingView.setLayoutParams(lp);
			paddingView.setMinimumHeight(getActionBarHeight());
			paddingView.setClickable(true);
			listView.addHeaderView(paddingView);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> l, View v, int position, long id) {
					selectConversation(position);
				}
			});
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	            @Override
	            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	                // True once the last list child is visible; the header and footer count in
	                // totalItemCount. For example, firstVisibleItem 10 plus visibleItemCount 5
	                // equals totalItemCount 15.
	                if(hasMore && visibleItemCount > 0 && totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
	                    if(loading) {
	                        return;
	                    }
	                    // A new page starts only after the previous task has finished. This keeps
	                    // a second request for the same pageIndex from running while the first is
	                    // still pending.
	                    if(loadTask == null || loadTask.getStatus() != TaskStatus.FINISHED) {
	                        return;
	                    }
	                    loadTask = new ConversationLoadTask();
	    				loadTask.execute();
	                }
	            }
	            
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	                //leave blank
	            }

	        });
			
			if (hasMore) {
				footerView = LayoutInflater.from(getActivity()).inflate(
						R.layout.footer_loading, listView, false);
				// The footer is added as non-selectable, so taps on the loading row do not reach
				// onItemClick.
				listView.addFooterView(footerView, null, false);
			}
			
			// Perform tasks
			if (loadTask != null) {
				if (loadTask.getStatus() == TaskStatus.FINISHED) {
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
				loadTask = new ConversationLoadTask();
				loadTask.execute();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);    
		// Request code 8 matches the startActivityForResult call in onOptionsItemSelected. Result
		// 1 equals Activity.RESULT_FIRST_USER.
		if ((requestCode == 8) && (resultCode == 1)) {
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
				listView.setVisibility( View.GONE );
				emptyView.setVisibility( View.GONE );
			}
			
			// Paging restarts from page 0. Unlike refresh, this path does not check whether a task
			// is already running.
			pageIndex = -1;
			hasMore = true;
			loadTask = new ConversationLoadTask();
			loadTask.execute();
		}
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
		try {
			// The cast checks at attach time that the activity implements the listener, rather
			// than failing at the first tap.
			listener = (OnConversationSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnConversationSelectedListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initialize
		
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.forum_conversationbox_option_menu, menu);

		try {
			MenuItem menuItemRefresh = menu.findItem(R.id.menu_refresh);
			MenuItem menuItemNewConversation = menu.findItem(R.id.menu_new_conversation);
			
			// A white contrast color means the action bar is dark, so the icons are tinted white;
			// otherwise they are tinted grey600.
			int contrastColor = ColorUtils.getContrastColor(appContext.themeManager.getTheme().ActionBarBgColor);
			if(contrastColor == Color.WHITE) {
				menuItemRefresh.setIcon(R.drawable.refresh);
				MenuIconHelper.tint(appContext, menuItemRefresh, com.just.agentweb.R.color.white);
				
				menuItemNewConversation.setIcon(R.drawable.pencil_outline);
				MenuIconHelper.tint(appContext, menuItemNewConversation, com.just.agentweb.R.color.white);
			} else {
				menuItemRefresh.setIcon(R.drawable.refresh);
				MenuIconHelper.tint(appContext, menuItemRefresh, R.color.grey600);
				
				menuItemNewConversation.setIcon(R.drawable.pencil_outline);
				MenuIconHelper.tint(appContext, menuItemNewConversation, R.color.grey600);	
			}			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout parameters on the layout's root are not applied.
		return inflater.inflate(R.layout.forum_conversation_box, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		int itemId = item.getItemId();
		if (itemId == R.id.menu_new_conversation) {
			if (!forumModule.isSignedIn()) {
				// A signed-out user is sent to sign-in without a request code, so returning from
				// it does not reload the list.
				Intent intent = new Intent(appContext, ForumSignInActivity.class);
				intent.putExtra("ARG_MODULE_ID", this.moduleId);
				appContext.startActivity(intent);
			} else {
				Intent mainIntent = new Intent(appContext, ForumNewConversationActivity.class);
				mainIntent.putExtra("ARG_MODULE_ID", this.moduleId);
				startActivityForResult(mainIntent, 8);
			}
		} else if (itemId == R.id.menu_refresh) {
			// Refresh is ignored while a load is still running. Otherwise it clears the rows and
			// restarts at page 0.
			if (loadTask == null || loadTask.getStatus() == TaskStatus.FINISHED) {
				if(adapter != null){
					adapter.clear();
					adapter.notifyDataSetChanged();
					listView.setVisibility( View.GONE );
					emptyView.setVisibility( View.GONE );
				}
				pageIndex = -1;
				hasMore = true;
	            loadTask = new ConversationLoadTask();
		        loadTask.execute();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem miRefresh = menu.findItem(R.id.menu_refresh);
		miRefresh.setEnabled(true);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	// ================================================8<-------------------------
	// ============================================= Async Load Conversations
	public class ConversationLoadTask extends BackgroundTask<Void, Void, ServiceResult<ConversationPage>> {

		@Override
		public void onPreExecute() {
			// Hide the empty list textview
			emptyView.setVisibility(View.GONE);
			
			// Show progress
			showProgress();
		}

		@Override
		public ServiceResult<ConversationPage> doInBackground(Void... params) {
			try {
				// pageIndex is read when the task runs and advances only on success, so a failed
				// page is requested again on the next load. Starting from -1, the first request is
				// page 0.
				int nextPage = pageIndex + 1;
				return appContext.forumService.getConversationPage(moduleId, nextPage, pageSize);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			// A null result tells onPostExecute to take the failure path.
			return null;
		}

		@Override
		public void onProgressUpdate(Void... progress) {
		}

		@Override
		public void onPostExecute(ServiceResult<ConversationPage> result) {
			// The fragment may have been detached while the request ran. Touching views or
			// resources then would fail.
			if (!isAdded()) {
				return;
			}
			if (result == null || !result.success || result.data == null || result.data.conversations == null || result.data.conversations.size() < 0) {
				// On failure, rows that were already loaded stay visible; the empty view appears
				// only when nothing was ever loaded.
				if (adapter == null || adapter.getCount() == 0) {
					listView.setVisibility( View.GONE );
					emptyView.setVisibility( View.VISIBLE );
				}
				
				String msg = getString(R.string.standard_error_message);
				// The server's message is preferred when it is non-empty; otherwise the standard
				// error text is shown.
				if (result != null && result.message != null && result.message.length() > 0) {
					msg = result.message;
				}
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			} else {
				pageIndex = pageIndex + 1;
				if (adapter == null) {
					if (appContext.themeManager.isDarkTheme()) {
						// The first successful page creates the adapter with that page's list.
						// Later pages append to it through addAll.
						adapter = new ConversationAdapter(appContext, R.layout.forum_conversation_box, result.data.conversations, R.layout.forum_conversation_box_card_dark);
					} else {
						adapter = new ConversationAdapter(appContext, R.layout.forum_conversation_box, result.data.conversations, R.layout.forum_conversation_box_card_light);
					}
					listView.setAdapter(adapter);
				} else {
					adapter.addAll(result.data.conversations);
					if ( listView.getAdapter() == null ) {
						listView.setAdapter(adapter);
					}
				}
				
				// A short page ends paging. For example, 13 items against a pageSize of 20 clears
				// hasMore, removes the footer, and stops scroll-triggered loads.
				if (result.data.conversations.size() < pageSize) {
					hasMore = false;
				}

				if (!hasMore) {
					listView.removeFooterView(footerView);
				} else if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView, null, false);
				}
				
				if (adapter == null || adapter.getCount() == 0) {
					listView.setVisibility( View.GONE );
					emptyView.setVisibility( View.VISIBLE );
				} else {
					listView.setVisibility( View.VISIBLE );
					emptyView.setVisibility( View.GONE );
				}
				
				// After the first page, the list scrolls to the first conversation just below the
				// header spacer.
				if (pageIndex == 0) {
					listView.setSelectionAfterHeaderView();
				}

				loading = false;
				
				fadeOutProgress();
			}
			
			fadeOutProgress();
		}
	}
	
	// ================================================8<-------------------------
	// ============================================= Adapter
	
	public class ConversationViewHolder {
		public TextView authorView;
		public TextView timeView;
		public TextView titleView;
		public TextView contentView;
		
		public SimpleDraweeView avatarView;
	}
	
	/**
	 * Renders each conversation as a card using the given dark or light layout. getView reads the
	 * conversations field, so it relies on adapter updates reaching this same list.
	 */
	public class ConversationAdapter extends ArrayAdapter<ForumConversation> {
		public List<ForumConversation> conversations;
		public ApplicationContext appContext;
		public int layoutResId;
		public LayoutInflater inflater;

		public ConversationAdapter(Context context, int textViewResourceId,
				List<ForumConversation> conversations, int layoutResId) {
			// textViewResourceId only matters to ArrayAdapter's default getView, which this class
			// overrides.
			super(context, textViewResourceId, conversations);
			
			this.appContext = (ApplicationContext) context.getApplicationContext();
			this.conversations = conversations;
			this.layoutResId = layoutResId;
			inflater = (LayoutInflater) this.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConversationViewHolder holder;
			try {
				// A new row is inflated only when no recycled view is offered. Its child views are
				// cached in a holder stored as the tag, so recycled rows skip the findViewById
				// lookups.
				if (convertView == null) {
					convertView = inflater.inflate(layoutResId, null, false);
					
					holder = new ConversationViewHolder();
					holder.authorView = convertView.findViewById(R.id.conversationauthor);				
					holder.timeView = convertView.findViewById(R.id.conversationtime);
					holder.titleView = convertView.findViewById(R.id.conversationtitle);
					holder.contentView = convertView.findViewById(R.id.shortcontent);
					holder.avatarView = convertView.findViewById(R.id.usericon);		
							    
					convertView.setTag(holder);
				} else {
					holder = (ConversationViewHolder) convertView.getTag();
				}

				ForumConversation conversation = conversations.get(position);	
				
				String iconUrl = null;
				String userName = null;
				String authorName = null;
				// extras is keyed by author name. Each value is a map that may hold "icon_url" and
				// the username as bytes, which are decoded with the platform default charset.
				if(conversation.extras != null) {
					if(conversation.extras.containsKey(conversation.authorName)) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> authorInfo = (HashMap<String, Object>) conversation.extras.get(conversation.authorName);
						if(authorInfo.containsKey("icon_url")) {
							iconUrl = (String) authorInfo.get("icon_url");
						}
						if(authorInfo.containsKey("username")) {
							byte[] unameBytes = (byte[]) authorInfo.get("username");
							userName = new String(unameBytes);
						}
					}
				}
				
				if(iconUrl != null && iconUrl.length() > 0) {
					Uri uri = Uri.parse(iconUrl);
					// The previous controller is passed in so the image view can reuse it when a
					// recycled row loads a new avatar.
					AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true)
						.setOldController(holder.avatarView.getController()).build();
					holder.avatarView.setController(ctrl);
				} else {
					if (appContext.themeManager.isDarkTheme()) {
						holder.avatarView.setImageResource(R.drawable.default_avatar_dark);
					} else {
						holder.avatarView.setImageResource(R.drawable.default_avatar_light);
					}
				}
				
				// The decoded username is shown when present; otherwise the author name is used.
				authorName = userName == null ? conversation.authorName : userName;
				holder.authorView.setText(authorName);
				
				
				if (conversation.date != null) {
		        	holder.timeView.setVisibility(View.VISIBLE);
		        	
		        	// A conversation dated today shows only its time; older ones show their date.
		        	// Both use the device's default time zone.
		        	if ( DateFormatUtils.isSameDay( conversation.date, new Date())) {
				    	  holder.timeView.setText(DateFormatUtils.formatTime(appContext, conversation.date, TimeZone.getDefault()));
				    } else {
				    	  holder.timeView.setText(DateFormatUtils.formatDate(appContext, conversation.date, TimeZone.getDefault()));
				    }
				}else {
		        	// The text is cleared so a recycled row does not keep the previous
		        	// conversation's time.
		        	holder.timeView.setVisibility(View.VISIBLE);
		        	holder.timeView.setText("");
				}
				
				if (appContext.themeManager.isDarkTheme()) {
					holder.titleView.setTextColor(appContext.getResources().getColor(
							R.color.theme_dark_title));
					holder.timeView.setTextColor(appContext.getResources().getColor(
							R.color.theme_dark_footer));
					holder.authorView.setTextColor(appContext.getResources().getColor(
							R.color.theme_dark_footer));
					holder.contentView.setTextColor(appContext.getResources().getColor(
							R.color.theme_dark_footer));
				} else {
					holder.titleView.setTextColor(appContext.getResources().getColor(
							R.color.theme_light_title));
					holder.timeView.setTextColor(appContext.getResources().getColor(
							R.color.theme_light_footer));
					holder.authorView.setTextColor(appContext.getResources().getColor(
							R.color.theme_light_footer));
					holder.contentView.setTextColor(appContext.getResources().getColor(
							R.color.theme_light_footer));
				}
				
				// The title is hidden when empty, so the card does not leave a blank line.
				if (conversation.title != null && conversation.title.length() > 0) {
					holder.titleView.setVisibility(View.VISIBLE);
			  		holder.titleView.setText(conversation.title);
				} else {
					holder.titleView.setVisibility(View.GONE);
				}
			}  catch (Exception ex) {
				// Any binding error is logged, and the row is still returned, possibly only partly
				// filled.
				ErrorLogger.log(ex);
			}
			return convertView;
		}
	}
}
