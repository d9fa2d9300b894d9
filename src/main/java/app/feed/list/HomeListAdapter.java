/*
 * Drives a list that mixes four row kinds, chosen from each ExploreHome.Item's type string: a
 * static header, a group title, a search box and regular items. getItemViewType maps the type to a
 * code, onCreateViewHolder builds the matching holder for that code, and onBindViewHolder branches
 * on the same type string and casts the holder, so all three must keep the same mapping. The
 * search row sends queries back to the ExploreHome source. Regular rows show a title, a badge, a
 * selection background and Fresco thumbnails. replaceItems swaps in a new list with change
 * notifications computed by DiffUtil.
 */
package app.feed.list;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.view.ClearableEditText;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.util.ErrorLogger;
import app.feed.ExploreHome;
import app.core.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public int layoutId;
	public ApplicationContext context;
	/**
	 * Holds the caller's list instance; replaceItems and refreshItem work on it in place, so
	 * replaceItems needs it non-null.
	 */
	public List<ExploreHome.Item> items;

	/**
	 * Receives the search row's queries: trimmed text on the keyboard search action, null when the
	 * text is cleared.
	 */
	public ExploreHome source;
	public boolean showTabBar;
	/**
	 * Set once in the constructor and read on every bind for text colors.
	 */
	public boolean isDarkTheme;

	/**
	 * Title size in dp: 13, or on tablets (int)(13 × 1.2) = (int)15.6 = 15.
	 */
	public int textSize;
	/**
	 * A 150 dp square in pixels, passed to every thumbnail request so Fresco decodes images down
	 * to about that size.
	 */
	public ResizeOptions resizeOptions;

	public HomeListAdapter(ApplicationContext context, ExploreHome source, List<ExploreHome.Item> items, int layoutId, boolean showTabBar, boolean isDarkTheme) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		this.isDarkTheme = isDarkTheme;
		this.source = source;
		this.showTabBar = showTabBar;

		int thumbSize = DimensionUtils.dpToPx(context, 150.0F);
		this.resizeOptions = new ResizeOptions(thumbSize, thumbSize);

		textSize = 13;
		if (context.getResources().getBoolean(chuangyuan.ycj.videolibrary.R.bool.is_tablet)) {
			textSize = (int) (textSize * 1.2f);
		}

	}

	/**
	 * Has no null or range check, so it needs a non-null list and a valid position.
	 */
	public ExploreHome.Item getItem(int position) {
		return items.get(position);
	}

	/**
	 * indexOf uses the item's equals, so only an item in the current list triggers a rebind; the
	 * item goes as payload, but the payload overload of onBindViewHolder is not overridden, so the
	 * row is bound in full.
	 */
	public void refreshItem(ExploreHome.Item item) {
		if (items != null && item != null) {
			int position = items.indexOf(item);
			if (position >= 0) {
				notifyItemChanged(position, item);
			}
		}
	}

	public void replaceItems(List<ExploreHome.Item> newItems) {
		// The diff is calculated synchronously and dispatched while items still holds the old rows
		// it is compared against; items is overwritten in place only afterwards.
		final HomeItemDiffCallback diffCallback = new HomeItemDiffCallback(newItems, items);
		DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
		items.clear();
		items.addAll(newItems);
	}

	@Override
	public int getItemCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	// 0: header, 2: group title, 3: search box, 1: regular item
	@Override
	public int getItemViewType(int position) {
		// A null or unknown type falls through to the regular item code.
		ExploreHome.Item item = items.get(position);
		if (item.type != null && item.type.equals("_HEADER")) {
			return 0;
		} else if (item.type != null && item.type.equals("_GROUP")) {
			return 2;
		} else if (item.type != null && item.type.equals("_SEARCH")) {
			return 3;
		} else {
			return 1;
		}
	}

	/**
	 * Shows the item at the given position in its view holder.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ExploreHome.Item item = items.get(position);

		// A header row has nothing to bind; its content comes only from the layout inflated for
		// it.
		if (item.type != null && item.type.equals("_HEADER")) {
			// header
		} else if (item.type != null && item.type.equals("_GROUP")) {
			final GroupViewHolder vh = (GroupViewHolder) holder;
			vh.title.setText(item.title);
			if (isDarkTheme) {
				vh.title.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
			} else {
				vh.title.setTextColor(context.getResources().getColor(R.color.theme_light_title));
			}
		} else if (item.type != null && item.type.equals("_SEARCH")) {
			final SearchViewHolder vh = (SearchViewHolder) holder;
			// The clear icon goes at the end of the text: left for right-to-left layouts, right
			// otherwise.
			if (context.isRtl()) {
				vh.searchEdit.setClearIconLocation(ClearableEditText.Location.LEFT);
			} else {
				vh.searchEdit.setClearIconLocation(ClearableEditText.Location.RIGHT);
			}

			// Both listeners are set again on every bind, replacing the ones a recycled search row
			// had.
			vh.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the keyboard search action is consumed; returning false leaves other
					// actions to the default handling.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						source.search(v.getText().toString().trim());
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(vh.searchEdit.getWindowToken(), 0);
						return true;
					}
					return false;
				}
			});

			vh.searchEdit.setListener(new ClearableEditText.Listener() {
				@Override
				public void didClearText() {
					source.search(null);
				}
			});

			if (isDarkTheme) {
				vh.searchEdit.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
			} else {
				vh.searchEdit.setTextColor(context.getResources().getColor(R.color.theme_light_title));
			}

		} else {
			final ItemViewHolder vh = (ItemViewHolder) holder;
			vh.titleView.setText(item.title);
			if (isDarkTheme) {
				vh.titleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
				vh.subtitleView.setTextColor(context.getResources().getColor(R.color.theme_dark_footer));
			} else {
				vh.titleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
				vh.subtitleView.setTextColor(context.getResources().getColor(R.color.theme_dark_footer));
			}

			// Size is reapplied on every bind because holders are recycled; tablets also get a
			// bold title.
			vh.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			if (context.getResources().getBoolean(chuangyuan.ycj.videolibrary.R.bool.is_tablet)) {
				vh.titleView.setTypeface(null, Typeface.BOLD);
			}

			// the subtitle stays hidden even when it has text
			if (TextUtils.isEmpty(item.subtitle)) {
				vh.subtitleView.setVisibility(View.GONE);
			} else {
				vh.subtitleView.setVisibility(View.GONE);
				vh.subtitleView.setText(item.subtitle);
			}
			// The selection step below runs after this one and decides the final badge: a selected
			// item shows a check mark, an unselected one ends with the badge hidden.
			if (item.badgeText == null) {
				vh.badge.hide(false);
			} else {
				vh.badge.setBadgeText(item.badgeText);
			}

			if (item.selected) {
				vh.badge.setBadgeText("√");
				vh.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.home_item_background_selected));
			} else {
				vh.badge.hide(false);
				vh.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.home_item_background));
			}

			List<ImageRequest> requestList = new ArrayList<ImageRequest>();
			// Each thumbnail string becomes one request; a string that fails to parse or build is
			// logged and skipped so the rest still load.
			if (item.thumbnails != null && item.thumbnails.size() > 0) {
				for (String thumb : item.thumbnails) {
					try {
						ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumb)).setProgressiveRenderingEnabled(false).setResizeOptions(resizeOptions).build();
						requestList.add(request);
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			}
			ImageRequest[] array = requestList.toArray(new ImageRequest[requestList.size()]);
			if (array.length > 0) {
				// Fresco tries the requests in order and shows the first one available; passing
				// the old controller lets it be reused across rebinds.
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setFirstAvailableImageRequests(array, false).setAutoPlayAnimations(false).setOldController(vh.thumbView.getController()).build();
				vh.thumbView.setController(controller);
				vh.thumbView.setVisibility(View.VISIBLE);
			} else {
				// A recycled row drops the images of the item it showed before, so the placeholder shows.
				vh.thumbView.setController(null);
			}

		}

	}

	/**
	 * Builds the view holder for the given view type.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			// header
			int headerResId = showTabBar ? R.layout.home_list_header_footer : R.layout.home_list_header_footer_notabbar;
			View v = LayoutInflater.from(parent.getContext()).inflate(headerResId, parent, false);
			return new HeaderViewHolder(v);
		} else if (viewType == 2) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_home_list_group, parent, false);
			View tagView = v.findViewById(R.id.group_title_tag);
			// The group tag is tinted with the theme color only when the holder is created, not on
			// bind.
			tagView.setBackgroundColor(context.themeManager.getThemeColor());
			return new GroupViewHolder(v);
		} else if (viewType == 3) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_home_list_search, parent, false);
			return new SearchViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
			ItemViewHolder vh = new ItemViewHolder(v);
			// These theme colors replace the fixed badge colors set in the ItemViewHolder
			// constructor, since they are applied after it.
			vh.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
			vh.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());
			return vh;
		}
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View view) {
			super(view);
		}
	}

	public static class GroupViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public GroupViewHolder(View view) {
			super(view);
			title = view.findViewById(R.id.group_title);
		}
	}

	public static class SearchViewHolder extends RecyclerView.ViewHolder {
		public ClearableEditText searchEdit;

		public SearchViewHolder(View view) {
			super(view);
			searchEdit = view.findViewById(R.id.search_edittext);
		}
	}

	/**
	 * Regular row; the layout must contain every looked-up id, and the badge attaches to the
	 * thumbnail wrapper.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout rootLayout;
		public MaterialCardView cardView;
		public TextView titleView;
		public TextView subtitleView;
		public SimpleDraweeView thumbView;
		public LinearLayout thumbWrap;
		public Badge badge;

		public ItemViewHolder(View view) {
			super(view);

			rootLayout = view.findViewById(R.id.home_item_root);
			cardView = view.findViewById(R.id.card_view);

			titleView = view.findViewById(R.id.home_item_title);
			subtitleView = view.findViewById(R.id.home_item_subtitle);
			thumbView = view.findViewById(R.id.home_item_thumb);
			thumbWrap = view.findViewById(R.id.home_item_thumb_wrap);

			// The true arguments mark sizes as dp: no padding, 17 dp text, no shadow and no offset
			// from the anchor.
			QBadgeView badgeView = new QBadgeView(view.getContext());
			badgeView.setBadgePadding(0.0F, true);
			badgeView.setBadgeTextSize(17.0F, true);
			badgeView.setBadgeTextColor(view.getContext().getResources().getColor(R.color.explore_badge_text_color));
			badgeView.setBadgeBackgroundColor(view.getContext().getResources().getColor(R.color.explore_badge_bg_color));
			badgeView.setShowShadow(false);
			badgeView.setGravityOffset(0.0F, 0.0F, true);
			// bindTarget attaches the badge to thumbWrap and returns the Badge that binding later
			// sets or hides.
			badge = badgeView.bindTarget(thumbWrap);
		}
	}

}
