/*
 * Binds the home items to a RecyclerView with two view types. Full-width rows are inflated from a
 * header/footer layout and left unbound. Module tiles show a title, a status badge and thumbnails
 * loaded through Fresco with a 96 dp resize. updateItems replaces the whole list, while removeItem
 * animates a single removal.
 */
package app.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.ArrayList;
import java.util.List;

import app.core.util.DimensionUtils;
import app.ui.HomeFragment;
import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * The home grid: one tile per module (name, thumbnail or placeholder, status label as a badge) and full-width
 * rows for the header, the footer and dividers.
 */
public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final ApplicationContext context;
	/**
	 * The constructor keeps the caller's list, so removeItem changes it as well; after updateItems
	 * the adapter holds its own copy.
	 */
	private List<HomeFragment.HomeItem> items;
	private final int layoutId;
	private final boolean hasBottomBar;
	private final ResizeOptions resizeOptions;

	public ListAdapter(ApplicationContext context, List<HomeFragment.HomeItem> items, int layoutId, boolean hasBottomBar) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		this.hasBottomBar = hasBottomBar;
		int thumbSize = DimensionUtils.dpToPx(context, 96f);
		this.resizeOptions = new ResizeOptions(thumbSize, thumbSize);
	}

	public HomeFragment.HomeItem getItem(int position) {
		return items.get(position);
	}

	public void updateItems(List<HomeFragment.HomeItem> newItems) {
		items = new ArrayList<>(newItems);
		notifyDataSetChanged();
	}

	public void removeItem(HomeFragment.HomeItem item) {
		// An item not found by equals is ignored.
		int position = items.indexOf(item);
		if (position >= 0) {
			items.remove(position);
			notifyItemRemoved(position);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/** Module rows go by module id; header (-1) and footer (-2) by theirs; dividers, which have none, by position. */
	@Override
	public long getItemId(int position) {
		Long moduleId = items.get(position).moduleId;
		// Positions start at 0, so divider ids are -3 and below. A divider at position 4 gets -3 -
		// 4 = -7, never the header's -1 or the footer's -2. The id changes when the divider moves.
		return moduleId != null ? moduleId : -3L - position;
	}

	// 0: full-width row, 1: tile
	@Override
	public int getItemViewType(int position) {
		return items.get(position).fullWidth ? 0 : 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == 0) {
			// The layout variant follows hasBottomBar; the anonymous holder has nothing to bind.
			return new RecyclerView.ViewHolder(inflater.inflate(hasBottomBar ? R.layout.home_list_header_footer
					: R.layout.home_list_header_footer_notabbar, parent, false)) {
			};
		}
		TileViewHolder vh = new TileViewHolder(inflater.inflate(layoutId, parent, false));
		// Badge colours are set once per holder, since they come from the theme rather than the
		// item.
		vh.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
		vh.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HomeFragment.HomeItem item = items.get(position);
		if (item.fullWidth) {
			// Full-width rows show only their layout; nothing from the item is bound.
			return;
		}
		TileViewHolder vh = (TileViewHolder) holder;
		vh.titleView.setText(item.title);
		vh.titleView.setTextColor(context.getResources().getColor(context.themeManager.isDarkTheme() ? R.color.theme_dark_title
				: R.color.theme_light_title));
		vh.subtitleView.setVisibility(View.GONE);
		if (TextUtils.isEmpty(item.statusLabel)) {
			// A recycled holder may still show an earlier item's badge, so an empty label hides it
			// explicitly.
			vh.badge.hide(false);
		} else {
			vh.badge.setBadgeText(item.statusLabel);
		}

		// The module's icons are its thumbnails; the first that loads is shown, else the placeholder.
		List<ImageRequest> requests = new ArrayList<>();
		if (item.imageUrls != null) {
			for (String url : item.imageUrls) {
				requests.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(resizeOptions).build());
			}
		}
		// With no URLs the controller is cleared, so a recycled view keeps no previous image.
		// Otherwise the old controller is handed over for reuse. false makes Fresco try the
		// requests in order rather than first checking the caches for any of them.
		vh.thumbView.setController(requests.isEmpty() ? null : Fresco.newDraweeControllerBuilder()
				.setFirstAvailableImageRequests(requests.toArray(new ImageRequest[0]), false)
				.setOldController(vh.thumbView.getController()).build());
	}

	public static class TileViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView subtitleView;
		public SimpleDraweeView thumbView;
		public Badge badge;

		public TileViewHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.home_item_title);
			subtitleView = view.findViewById(R.id.home_item_subtitle);
			thumbView = view.findViewById(R.id.home_item_thumb);
			LinearLayout thumbWrap = view.findViewById(R.id.home_item_thumb_wrap);
			QBadgeView badgeView = new QBadgeView(view.getContext());
			badgeView.setBadgeTextSize(12f, true);
			// The badge is attached to the thumbnail wrapper rather than to the whole tile.
			badge = badgeView.bindTarget(thumbWrap);
		}
	}
}
