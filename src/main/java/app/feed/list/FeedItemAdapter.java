/*
 * Binds a list of feed items, plus placeholder rows, to a RecyclerView whose row look is chosen
 * from a style string. getItemViewType turns each position into a numeric type. A null entry
 * becomes a top spacer at position 0 or an ad slot elsewhere. A real item becomes a card-layout
 * type when a card layout is set and it has all three thumbnails, and a list-layout type
 * otherwise. onCreateViewHolder inflates the matching holder and onBindViewHolder fills it,
 * reading player, theme, settings and ad state from the ApplicationContext and writing playing and
 * download state back onto the FeedItem. The list changes through appendItems, removeItem and
 * setItems, and each of them sends the matching change notifications.
 */
package app.feed.list;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import chuangyuan.ycj.videolibrary.R;

import app.core.ads.AdViewFactory;
import app.core.config.ImageSettings;
import app.core.util.DateFormatUtils;
import app.core.util.DimensionUtils;
import app.core.util.ErrorLogger;

import com.appyet.context.ApplicationContext;
import com.appyet.data.Feed;
import com.appyet.data.FeedItem;
import com.appyet.exoplayer.DownloadTracker;
import com.appyet.exoplayer.ExoDownLoadManger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Layout choices and image sizes are fixed at construction. The public fields are read while
 * creating or binding rows, so changing titleOnly, viewStyle or topOffset only affects rows when
 * they are next bound or created.
 */
public class FeedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shown in a thumbnail view when building or loading its image requests throws. It is an app
     * asset URI, not a network address.
     */
    public final static Uri PLACEHOLDER_URI = Uri.parse("assets://html/pixel.webp");

    /**
     * Backing list owned by this adapter: the constructor copies the caller's entries into a fresh
     * ArrayList. Null entries are allowed and become spacer or ad rows. getItems hands out this
     * same list, so edits made through it send no change notifications.
     */
    public List<FeedItem> items;

    /**
     * Layout for items with all three thumbnails. The value -1 makes every item use a list-layout
     * type.
     */
    public final int cardLayoutRes;
    /**
     * Layout inflated for every list-layout type, including the fallback type 1.
     */
    public final int listLayoutRes;
    /**
     * When true, binding sets only the title (coloured by read state), the star and the media
     * info. It also keeps the thumbnail visible for a feed without images.
     */
    public boolean titleOnly;
    public boolean showImages;
    public boolean selectionMode;
    /**
     * Source of settings, theme colours, player state, ad objects and feed image URLs for every
     * bind.
     */
    public ApplicationContext context;
    /**
     * Compared against a fixed set of names in getItemViewType and by prefix for ads. It must be
     * non-null whenever an item row is typed, since equals is called on it directly.
     */
    public String viewStyle;
    /**
     * Adapter position whose ad slot loads through the fixed ad objects instead of the shared
     * ones.
     */
    public final int bannerPosition;
    /**
     * Thumbnail width in pixels: 140 dp on tablets, 130 dp otherwise.
     */
    public final int thumbWidth;
    public int iconSize;
    /**
     * Twelve dp converted by DimensionUtils.
     */
    public final int paddingPx;
    /**
     * Resize target for the main and multi-part thumbnails and their feed-image fallbacks. It is
     * decided once in the constructor from the module layout.
     */
    public com.facebook.imagepipeline.common.ResizeOptions largeResize;
    /**
     * Resize target for the small feed icon beside the subtitle.
     */
    public com.facebook.imagepipeline.common.ResizeOptions smallResize;
    /**
     * Looked up by the item's feed id on every bind. A missing entry leaves feed null, which hides
     * the publisher line and skips the feed-image fallbacks.
     */
    public final Hashtable<Long, Feed> feedsById;
    /**
     * Keyed by module id and passed to getFeedImageUrls together with the feed.
     */
    public final Hashtable<Long, com.appyet.data.Module> modulesById;
    /**
     * Pixel height added to the spacer row's layout height. It is read only when a spacer holder
     * is created.
     */
    public int topOffset;
    /**
     * When true, 46 dp is added to the spacer height.
     */
    public final boolean hasTopInset;
    /**
     * Only its layout string is read, to size large thumbnails.
     */
    public com.appyet.data.Module module;


    /**
     * Stores the settings and derives pixel sizes once. The items list must not be null, since its
     * entries are copied with addAll. A later change in display size or module layout is not
     * picked up by this instance.
     */
    public FeedItemAdapter(ApplicationContext context, List<FeedItem> items, com.appyet.data.Module module, Hashtable<Long, Feed> feedsById, Hashtable<Long, com.appyet.data.Module> modulesById, int listLayoutRes, int cardLayoutRes, int topOffset, boolean titleOnly, boolean showImages, String viewStyle, boolean hasTopInset, int bannerPosition) {
        this.topOffset = topOffset;
        this.hasTopInset = hasTopInset;
        this.module = module;
        this.feedsById = feedsById;
        this.modulesById = modulesById;
        this.items = new ArrayList<FeedItem>();
        this.items.addAll(items);
        this.listLayoutRes = listLayoutRes;
        this.cardLayoutRes = cardLayoutRes;
        this.titleOnly = titleOnly;
        this.showImages = showImages;
        this.context = context;
        this.viewStyle = viewStyle;
        this.bannerPosition = bannerPosition;
        this.iconSize = DimensionUtils.dpToPx(context, 1);
        context.settings.refresh();
        // Worked example: on a display with density 3.0, a phone gets 130 dp × 3 = 390 px and a
        // tablet gets 140 dp × 3 = 420 px.
        int dimen = context.getResources().getBoolean(R.bool.is_tablet) ? 140 : 130;
        this.thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimen, context.getResources().getDisplayMetrics());
        this.paddingPx = DimensionUtils.dpToPx(context, 12);
        // Reads the full display size, which is used only for the magazine thumbnail size.
        WindowManager wm = (WindowManager) this.context.getSystemService(this.context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Only the exact layout CARD_MAGAZINE gets screen-sized thumbnails; its X2 and X3 variants
        // fall to the 140 dp branch. Example: a 1080×2340 display gives a square 1080×1080 resize
        // target, the shorter side, so it fits in either orientation.
        if (module != null && module.getLayout() != null && module.getLayout().equals("CARD_MAGAZINE")) {
            width = Math.min(width, height);
            this.largeResize = new com.facebook.imagepipeline.common.ResizeOptions(width, width);
        } else {
            width = DimensionUtils.dpToPx(this.context, 140);
            this.largeResize = new com.facebook.imagepipeline.common.ResizeOptions(width, width);
        }
        // The subtitle icon is decoded at a 24 dp square.
        int iconWidth = DimensionUtils.dpToPx(this.context, 24);
        this.smallResize = new com.facebook.imagepipeline.common.ResizeOptions(iconWidth, iconWidth);
    }

    /**
     * Adds entries at the end and notifies only the new range. Example: with 20 rows, appending 5
     * notifies an insertion at position 20 with count 5. A null or empty input changes nothing.
     */
    public void appendItems(List<FeedItem> items) {
        if (this.items != null && items != null && items.size() > 0) {
            int index = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(index, items.size());
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<FeedItem> getItems() {
        return this.items;
    }

    /**
     * Returns null for a null list, a position out of range, or a null entry. getItemViewType
     * relies on this null to pick the spacer and ad types.
     */
    public FeedItem getItem(int position) {
        if (this.items == null) {
            return null;
        }
        if (position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    /**
     * Removes the first entry matched by equals and notifies the removal. The range-changed call
     * then asks rows from that position on to rebind, so position-based choices such as the banner
     * check run again for the shifted rows. Example: removing position 3 of 10 rows notifies a
     * removal at 3, then a change from 3 with count 9. Null or absent items are ignored.
     */
    public void removeItem(FeedItem item) {
        if (this.items == null || item == null) {
            return;
        }
        int index = this.items.indexOf(item);
        if (index < 0) {
            return;
        }
        this.items.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, this.items.size());
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Maps each position to the view type that both onCreateViewHolder and onBindViewHolder switch
     * on. Item types come in two families: 17, 31 and 18 to 28 use the list layout, while 5, 30
     * and 6 to 16 use the card layout. Types 1 and 2 are the list and card fallbacks for an
     * unknown style. Every value returned here has a case in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = getItem(position);
        if (item != null) {
            // The card family needs a card layout and non-null main, first and second thumbnails.
            // Example: style GRID with all three thumbnails gives 15 (card layout), and the same
            // item without its second thumbnail gives 27 (list layout). Non-http thumbnails still
            // count here, though binding later hides the pair.
            if (cardLayoutRes == -1 || item.getThumbnail() == null || item.getThumbnail1() == null || item.getThumbnail2() == null) {
                if (this.viewStyle.equals("LIST"))
                    return 17;
                if (this.viewStyle.equals("LIST_RICH"))
                    return 31;
                if (this.viewStyle.equals("CARD_LIST"))
                    return 18;
                if (this.viewStyle.equals("CARD_FLAT"))
                    return 19;
                if (this.viewStyle.equals("CARD_MAGAZINE"))
                    return 20;
                if (this.viewStyle.equals("CARD_MAGAZINE_FLAT"))
                    return 21;
                if (this.viewStyle.equals("CARD_MAGAZINE_X2"))
                    return 22;
                if (this.viewStyle.equals("CARD_MAGAZINE_FLAT_X2"))
                    return 23;
                if (this.viewStyle.equals("CARD_MAGAZINE_X3"))
                    return 24;
                if (this.viewStyle.equals("CARD_MAGAZINE_FLAT_X3"))
                    return 25;
                if (this.viewStyle.equals("TILE"))
                    return 26;
                if (this.viewStyle.equals("GRID"))
                    return 27;
                if (this.viewStyle.equals("GRID_COMPACT"))
                    return 28;
                return 1;
            }
            if (this.viewStyle.equals("LIST"))
                return 5;
            if (this.viewStyle.equals("LIST_RICH"))
                return 30;
            if (this.viewStyle.equals("CARD_LIST"))
                return 6;
            if (this.viewStyle.equals("CARD_FLAT"))
                return 7;
            if (this.viewStyle.equals("CARD_MAGAZINE"))
                return 8;
            if (this.viewStyle.equals("CARD_MAGAZINE_FLAT"))
                return 9;
            if (this.viewStyle.equals("CARD_MAGAZINE_X2"))
                return 10;
            if (this.viewStyle.equals("CARD_MAGAZINE_FLAT_X2"))
                return 11;
            if (this.viewStyle.equals("CARD_MAGAZINE_X3"))
                return 12;
            if (this.viewStyle.equals("CARD_MAGAZINE_FLAT_X3"))
                return 13;
            if (this.viewStyle.equals("TILE"))
                return 14;
            if (this.viewStyle.equals("GRID"))
                return 15;
            if (this.viewStyle.equals("GRID_COMPACT"))
                return 16;
            return 2;
        }
        // The first position is reserved for the action bar spacer
        if (position == 0) {
            // Spacer type by orientation: -2 in landscape, -1 otherwise. onCreateViewHolder gives
            // them different base heights.
            if (context.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return -2;
            }
            return -1;
        }
        // Null entries after the first position become ad slots.
        return 0;
    }

    /**
     * Rebinds the row holding this item, passing the item as payload. This class has no
     * payload-aware bind, so the row is fully rebound. Nothing happens if the item is not in the
     * list.
     */
    public void refreshItem(FeedItem item) {
        if (this.items == null || item == null) {
            return;
        }
        int position = this.items.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position, item);
        }
    }

    /**
     * Replaces the contents through a diff-based update. The diff must be computed while
     * this.items still holds the old entries, so it runs before clear. Afterwards the same list
     * object is refilled rather than replaced, so callers holding getItems keep the live list.
     */
    public void setItems(List<FeedItem> items) {

        androidx.recyclerview.widget.DiffUtil.calculateDiff(new FeedItemDiffCallback(context, items, this.items)).dispatchUpdatesTo(this);
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        switch (vh.getItemViewType()) {
            case -2: {// landscape

                break;
            }
            case -1: {// portrait

                break;
            }
            case 0: {
                FeedItemAdapter.AdHolder holder = (FeedItemAdapter.AdHolder) vh;
                // Styles starting with CARD_MAGAZINE get rectangle ads; this covers all six
                // magazine names typed in getItemViewType. Other styles get large banners.
                AdViewFactory.AdSize adSize = AdViewFactory.AdSize.LARGE_BANNER;

                if (viewStyle != null && viewStyle.startsWith("CARD_MAGAZINE"))
                    adSize = AdViewFactory.AdSize.RECTANGLE;

                // The configured banner position loads through the fixed ad objects, and every
                // other ad slot shares the non-fixed ones.
                if (position == bannerPosition) {

                    if (viewStyle != null && viewStyle.startsWith("CARD_MAGAZINE"))
                        this.context.fixedRectangleAd.loadAd(holder.adViewLayout, adSize);
                    else
                        this.context.fixedBannerAd.loadAd(holder.adViewLayout, adSize);
                } else {

                    if (viewStyle != null && viewStyle.startsWith("CARD_MAGAZINE"))
                        this.context.rectangleAd.loadAd(holder.adViewLayout, adSize);
                    else
                        this.context.bannerAd.loadAd(holder.adViewLayout, adSize);
                }
                break;
            }
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 30:
            case 31: {
                // Any exception escaping the steps below is logged and ends the bind. Views not
                // yet reached keep whatever the recycled holder last showed.
                try {

                    FeedItemHolder holder = (FeedItemHolder) vh;
                    FeedItem item = this.items.get(position);
                    // feed is null when the item's feed id is not in feedsById. Later steps then
                    // show no publisher line and add no fallback images.
                    Feed feed = feedsById.get(item.getFeed().getFeedId());
                    try {

                        // Only layouts with a playing icon show playback state. An exception in
                        // this part falls into the catch below, which hides the thumbnail.
                        if (holder.playingIcon != null) {

                            // Writes the playing flag onto the item itself; playState is refreshed
                            // only for the playing item. Player state 1 runs the animation with an
                            // accent tint. Any other state for the playing item shows the pause
                            // icon instead.
                            if (item.getFeedItemId() != null && item.getFeedItemId().equals(context.playingFeedItemId)) {
                                item.isPlaying = true;
                                item.playState = context.playerState;
                            } else {
                                item.isPlaying = false;
                            }
                            if (item.isPlaying) {
                                if (context.playerState == 1) {
                                    if (!holder.playingAnimation.isRunning())
                                        holder.playingAnimation.start();
                                    holder.playingIcon.setVisibility(View.VISIBLE);
                                    holder.playingIcon.setBackgroundTintList(ColorStateList.valueOf(context.themeManager.getAccentColor()));
                                    holder.pauseIcon.setVisibility(View.GONE);
                                } else {
                                    holder.playingIcon.setVisibility(View.GONE);
                                    holder.pauseIcon.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A recycled holder may carry a running animation from another
                                // item, so it is stopped here.
                                if (holder.playingAnimation.isRunning()) {
                                    holder.playingAnimation.stop();
                                }
                                holder.playingIcon.setVisibility(View.GONE);
                                holder.pauseIcon.setVisibility(View.GONE);
                            }
                        }

                        // Hide the thumb for feeds without images unless in title-only mode or the module image is the default
                        if (feed != null
                                && item.getEnclosureLink() == null
                                && item.getThumbnailMD5() == null
                                && (feed.getFavIcon() == null || !feed.getFavIcon().startsWith("http") || item.getEnclosureLink() == null)) {
                            // The enclosure link is already required to be null, so the favicon
                            // clause in the test above is always true. The test therefore comes
                            // down to a known feed with neither an enclosure nor a thumbnail MD5.
                            if (titleOnly || feed.getIsModuleImageDefault()) {
                                holder.thumbView.setVisibility(View.VISIBLE);
                            } else {
                                holder.thumbView.setVisibility(View.GONE);
                            }
                        } else {
                            holder.thumbView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        // A failure while choosing visibility hides the thumbnail, which also
                        // skips image loading below.
                        holder.thumbView.setVisibility(View.GONE);
                        ErrorLogger.log(ex);
                    }

                    // Both are declared here so the subtitle icon step can reuse the feed image
                    // list and the download step can fill download.
                    Download download = null;
                    ArrayList<String> thumbnails = null;
                    try {
                        // Load thumbnail
                        if (holder.thumbView != null && holder.thumbView.getVisibility() == View.VISIBLE) {
                            // Requests are tried in order and the first that loads is shown, so
                            // the item's own http thumbnail takes priority over the feed images.
                            List<com.facebook.imagepipeline.request.ImageRequest> requests = new ArrayList<>();
                            if (item.getThumbnail() != null && item.getThumbnail().startsWith("http")) {
                                com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getThumbnail()))
                                    .setLocalThumbnailPreviewsEnabled(false)
                                    .setProgressiveRenderingEnabled(false)
                                    .setResizeOptions(largeResize)
                                    .build();
                                requests.add(request);
                            }
                            if (holder.thumbView != null && holder.thumbView.getVisibility() == View.VISIBLE && feed != null) {
                                // Feed images are fetched only for a known feed, and the list is
                                // reused later for the subtitle icon. They are small-size URLs but
                                // are still resized to largeResize here.
                                thumbnails = context.getFeedImageUrls(modulesById.get(feed.getModuleId()), feed, ImageSettings.ThumbSize.Small);
                            }

                            // Add the feed images as fallbacks
                            if (thumbnails != null) {
                                for (String thumb : thumbnails) {
                                    // A bad URL drops only that fallback; the rest are still
                                    // tried.
                                    try {
                                        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumb))
                                            .setLocalThumbnailPreviewsEnabled(false)
                                            .setResizeOptions(largeResize)
                                            .build();
                                        requests.add(request);
                                    } catch (Exception ex) {
                                        ErrorLogger.log(ex);
                                    }
                                }
                            }

                            // With no requests the view keeps its current controller, so a
                            // recycled row can still show the previous item's image.
                            if (holder.thumbView != null && requests.size() > 0) {
                                com.facebook.imagepipeline.request.ImageRequest[] img = requests.toArray(new com.facebook.imagepipeline.request.ImageRequest[requests.size()]);
                                // Load regular thumbnail
                                com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                    .setFirstAvailableImageRequests(img, false)
                                    .setAutoPlayAnimations(context.metadata.MetadataSetting.IsAutoPlayGif)
                                    .setOldController(holder.thumbView.getController())
                                    .build();
                                holder.thumbView.setController(controller);

                            }
                        }
                    } catch (Exception ex) {
                        // A failure anywhere in this block shows the placeholder. An unknown feed
                        // gives no feed images, so the item's own thumbnail still loads.
                        holder.thumbView.setImageURI(PLACEHOLDER_URI);
                        ErrorLogger.log(ex);
                    }

                    // Set the multi-part images
                    if (item.getThumbnail1() != null && item.getThumbnail1().startsWith("http") && item.getThumbnail2() != null && item.getThumbnail2().startsWith("http")) {
                        if (holder.thumb1View != null) {
                            // Load thumbnail 1
                            try {
                                // Each part loads a single request, with no fallbacks.
                                holder.thumb1View.setVisibility(View.VISIBLE);
                                com.facebook.imagepipeline.request.ImageRequest[] img = {
                                    com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getThumbnail1()))
                                        .setLocalThumbnailPreviewsEnabled(false)
                                        .setProgressiveRenderingEnabled(false)
                                        .setResizeOptions(largeResize)
                                        .build()
                                };

                                com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                    .setFirstAvailableImageRequests(img)
                                    .setAutoPlayAnimations(context.metadata.MetadataSetting.IsAutoPlayGif)
                                    .setOldController(holder.thumb1View.getController())
                                    .build();
                                holder.thumb1View.setController(controller);
                            } catch (Exception ex) {
                                // A failure on one part shows the placeholder there and does not
                                // affect the other part.
                                holder.thumb1View.setImageURI(PLACEHOLDER_URI);
                                ErrorLogger.log(ex);
                            }
                        }
                        if (holder.thumb2View != null) {
                            // Load thumbnail 2
                            try {
                                holder.thumb2View.setVisibility(View.VISIBLE);
                                com.facebook.imagepipeline.request.ImageRequest[] img = {
                                    com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getThumbnail2()))
                                        .setLocalThumbnailPreviewsEnabled(false)
                                        .setProgressiveRenderingEnabled(false)
                                        .setResizeOptions(largeResize)
                                        .build()
                                };

                                com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                    .setFirstAvailableImageRequests(img)
                                    .setAutoPlayAnimations(context.metadata.MetadataSetting.IsAutoPlayGif)
                                    .setOldController(holder.thumb2View.getController())
                                    .build();
                                holder.thumb2View.setController(controller);
                            } catch (Exception ex) {
                                holder.thumb2View.setImageURI(PLACEHOLDER_URI);
                                ErrorLogger.log(ex);
                            }
                        }
                    } else {
                        if (holder.thumb1View != null && holder.thumb2View != null) {
                            holder.thumb1View.setVisibility(View.GONE);
                            holder.thumb2View.setVisibility(View.GONE);
                        }
                    }

                    // Full binding; title-only mode is handled in the else branch further down.
                    if (!titleOnly){

                        // Set title
                        if (holder.titleView != null) {
                            holder.titleView.setText(item.getTitle());
                        }

                        // Set subtitle
                        if (holder.subtitleView != null) {
                            // The publisher line needs a known feed with a non-blank title and its
                            // show-publisher flag set. Otherwise the whole subtitle layout is
                            // hidden, or the text view alone when the layout has no wrapper.
                            if (feed == null
                                    || feed.getTitle() == null
                                    || feed.getTitle().trim().length() == 0
                                    || !feed.getIsShowPublisher()) {
                                if (holder.subtitleLayout != null) {
                                    holder.subtitleLayout.setVisibility(View.GONE);
                                } else {
                                    holder.subtitleView.setVisibility(View.GONE);
                                }
                            } else {
                                if (holder.subtitleLayout != null) {
                                    holder.subtitleLayout.setVisibility(View.VISIBLE);
                                }
                                holder.subtitleView.setText(feed.getTitle());

                                if (holder.subtitleIcon != null) {
                                    // Fetches the feed images only if the thumbnail step did not
                                    // already do so, for example because the thumbnail was hidden.
                                    if (thumbnails == null) {
                                        thumbnails = context.getFeedImageUrls(modulesById.get(feed.getModuleId()), feed, ImageSettings.ThumbSize.Small);
                                    }
                                    // Load feed icon
                                    if (thumbnails != null) {
                                        List<com.facebook.imagepipeline.request.ImageRequest> iconRequests = new ArrayList<>();
                                        for (String thumb : thumbnails) {
                                            try {
                                                com.facebook.imagepipeline.request.ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumb))
                                                        .setLocalThumbnailPreviewsEnabled(false)
                                                        .setResizeOptions(smallResize)
                                                        .build();
                                                iconRequests.add(request);
                                            } catch (Exception ex) {
                                                ErrorLogger.log(ex);
                                            }
                                        }
                                        // When every URL failed, INVISIBLE keeps the icon's space
                                        // in the row. A null list uses GONE, which removes the
                                        // icon from the layout.
                                        if (iconRequests.size() > 0) {
                                            com.facebook.imagepipeline.request.ImageRequest[] img = iconRequests.toArray(new com.facebook.imagepipeline.request.ImageRequest[iconRequests.size()]);
                                            com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                                    .setFirstAvailableImageRequests(img, false)
                                                    .setAutoPlayAnimations(false)
                                                    .setOldController(holder.subtitleIcon.getController())
                                                    .build();
                                            holder.subtitleIcon.setController(controller);
                                            holder.subtitleIcon.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.subtitleIcon.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        if (holder.subtitleIcon != null) {
                                            holder.subtitleIcon.setVisibility(View.GONE);
                                        }
                                    }

                                }
                            }
                        } else {
                            if (holder.subtitleLayout != null) {
                                holder.subtitleLayout.setVisibility(View.GONE);
                            }
                        }

                        // Set snippet
                        if (holder.snippetView != null) {
                            holder.snippetView.setText(item.getSnippet());
                        }

                        // Set favorite icon
                        if (holder.starIcon != null) {
                            // The accent colour is reapplied on each bind because recycled rows
                            // may have carried another item's star.
                            if (item.getIsStar()) {
                                holder.starIcon.setVisibility(View.VISIBLE);
                                holder.starIcon.setColorFilter(this.context.themeManager.getAccentColor());
                            } else {
                                holder.starIcon.setVisibility(View.GONE);
                            }
                        }


                        // Podcast icon
                        if (holder.podcastIcon != null) {
                            if (item.getEnclosureLink() != null) {
                                holder.podcastIcon.setVisibility(View.VISIBLE);
                                // The enclosure type must be non-null when a link is set. A null
                                // type throws into the outer catch and ends the bind.
                                if (item.getEnclosureType().toLowerCase().contains("video")) {
                                    holder.podcastIcon.setImageResource(com.smart.iptv.premium.app.R.drawable.status_movie);
                                } else {
                                    holder.podcastIcon.setImageResource(com.smart.iptv.premium.app.R.drawable.status_audio);
                                }
                            } else {
                                holder.podcastIcon.setVisibility(View.GONE);
                            }
                        }

                        if (holder.progressBar != null) {
                            if (item.getEnclosureLink() != null) {

                                // Max falls back to 1 when the duration is missing or not
                                // positive. Example: duration 1800 and position 600 fill one third
                                // of the bar. With no duration, any position of 1 or more fills
                                // the bar, since ProgressBar clamps progress to max.
                                if (item.getEnclosureDuration() != null && item.getEnclosureDuration() > 0) {
                                    holder.progressBar.setMax(item.getEnclosureDuration());
                                } else {
                                    holder.progressBar.setMax(1);
                                }

                                // The bar appears only once a playback position has been stored on
                                // the item.
                                if (item.getEnclosureCurrentPosition() != null) {
                                    holder.progressBar.setProgress(item.getEnclosureCurrentPosition().intValue());
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                } else {
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }

                        // Set pubDate
                        if (item.getPubDate() == null) {
                            // For a missing date, INVISIBLE keeps the date's space in the row.
                            if (holder.pubDateView != null) {
                                holder.pubDateView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Relative span from now, abbreviated and never finer than a minute.
                            // It is computed even when the layout has no date view.
                            CharSequence time = DateUtils.getRelativeTimeSpanString(item.getPubDate().getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
                            if (holder.pubDateView != null) {
                                holder.pubDateView.setText(time);
                                // An unknown feed shows the date, as a feed does by default.
                                if (feed == null || feed.getIsShowPubDate()) {
                                    holder.pubDateView.setVisibility(View.VISIBLE);
                                } else {
                                    holder.pubDateView.setVisibility(View.GONE);
                                }
                            }

                        }
                        // hide comments
                        if (holder.commentsView != null && holder.commentsIcon != null) {
                            // Comments are always hidden on layouts that have both views.
                            holder.commentsView.setVisibility(View.GONE);
                            holder.commentsIcon.setVisibility(View.GONE);
                        }

                        // Download state
                        if (holder.downloadWrap != null) {
                            // -2: download state not looked up yet
                            if (item.DownloadState == -2) {
                                // Looked up once per item object. The result, or -1 when the
                                // tracker or media URL is missing or no download exists, is cached
                                // on the item. Later binds read that cache instead of the tracker.
                                DownloadTracker downloadTracker = ExoDownLoadManger.getSingle().getExoDownloadTracker();
                                if (item.getMediaUrl() != null && downloadTracker != null) {
                                    download = downloadTracker.getDownload(item.getMediaUrl());
                                }
                                if (download != null) {
                                    item.DownloadState = download.state;
                                    item.PercentDownloaded = download.getPercentDownloaded();
                                } else {
                                    item.DownloadState = -1;
                                }
                            }
                            // Any real download state shows the download area, while -1 hides the
                            // wrap, icon and ring.
                            if (item.DownloadState >= 0) {
                                // Completed uses the download-complete colour and queued shows a
                                // clock icon. Other states, such as stopped or failed, show the
                                // plain outline icon in the accent colour.
                                if (item.DownloadState == Download.STATE_COMPLETED) {
                                    holder.downloadIcon.setImageResource(R.drawable.arrow_down_circle_outline);
                                    holder.downloadIcon.setColorFilter(this.context.themeManager.getDownloadCompleteColor());
                                    holder.downloadProgress.setVisibility(View.GONE);
                                } else if (item.DownloadState == Download.STATE_DOWNLOADING) {
                                    // The percentage is truncated, so 42.9 shows as 42.
                                    int progress = (int) item.PercentDownloaded;
                                    // Moving backwards, as when a recycled ring held a higher
                                    // value, jumps without animation. Moving forwards animates,
                                    // and an equal value is left alone.
                                    if (holder.downloadProgress.getProgress() > progress) {

                                        holder.downloadProgress.setAnimationEnabled(false);
                                        holder.downloadProgress.setCurrentProgress(progress);

                                    } else if (holder.downloadProgress.getProgress() < progress) {
                                        holder.downloadProgress.setAnimationEnabled(true);
                                        holder.downloadProgress.setCurrentProgress(progress);
                                    }
                                    // At zero or below, the ring is hidden and only the outline
                                    // icon shows. Above zero, the ring appears with the down-arrow
                                    // icon, and its colour is set each time it turns visible.
                                    if (progress <= 0) {
                                        if (holder.downloadProgress.getVisibility() != View.GONE) {
                                            holder.downloadProgress.setVisibility(View.GONE);
                                        }
                                        holder.downloadIcon.setImageResource(R.drawable.arrow_down_circle_outline);
                                        holder.downloadIcon.setColorFilter(this.context.themeManager.getAccentColor());
                                    } else {
                                        if (holder.downloadProgress.getVisibility() != View.VISIBLE) {
                                            holder.downloadProgress.setVisibility(View.VISIBLE);
                                            holder.downloadProgress.setProgressColor(this.context.themeManager.getAccentColor());
                                        }
                                        holder.downloadIcon.setImageResource(com.smart.iptv.premium.app.R.drawable.arrow_down_circle_outline_down);
                                        holder.downloadIcon.setColorFilter(this.context.themeManager.getAccentColor());
                                    }
                                } else if (item.DownloadState == Download.STATE_QUEUED) {
                                    holder.downloadIcon.setImageResource(com.smart.iptv.premium.app.R.drawable.clock_check_outline);
                                    holder.downloadIcon.setColorFilter(this.context.themeManager.getAccentColor());
                                    holder.downloadProgress.setVisibility(View.GONE);
                                } else {
                                    holder.downloadIcon.setImageResource(R.drawable.arrow_down_circle_outline);
                                    holder.downloadIcon.setColorFilter(this.context.themeManager.getAccentColor());
                                    holder.downloadProgress.setVisibility(View.GONE);
                                }
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.downloadWrap.setVisibility(View.VISIBLE);
                            } else {
                                holder.downloadWrap.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.downloadProgress.setVisibility(View.GONE);
                            }
                        }
                        // Podcast duration
                        if (holder.podcastLayout != null && holder.podcastText != null) {
                            if (item.getEnclosureLink() != null) {
                                holder.podcastLayout.setVisibility(View.VISIBLE);
                                holder.podcastText.setText(DateFormatUtils.formatDuration(item.getEnclosureDuration()));
                            } else {
                                holder.podcastLayout.setVisibility(View.GONE);
                            }
                        }

                        // Base sizes are in dip and are scaled by 1.2 on tablets, so a 17 dip
                        // title becomes 20.4. Dip units do not follow the user's font scale.
                        float fontSizeTitle = 17;
                        float fontSizeSubTitle = 11;
                        float fontSizeSnippet = 14;
                        float fontSizePubDate = 12;
                        float fontSizePodcast = 14;
                        float mul = 1.0f;
                        if (this.context.getResources().getBoolean(R.bool.is_tablet)) {
                            mul = 1.2f;
                        }
                        // Set snippet visibility
                        if (holder.snippetView != null) {
                            // The simple style hides the snippet and the rich style shows it. Any
                            // other style ends with the snippet hidden.
                            if (context.settings.getListStyle() == ImageSettings.ListStyle.ClassicSimple) {
                                holder.snippetView.setVisibility(View.GONE);
                            } else if (context.settings.getListStyle() == ImageSettings.ListStyle.ClassicRich) {
                                holder.snippetView.setVisibility(View.VISIBLE);
                            } else {
                                if (listLayoutRes == com.smart.iptv.premium.app.R.layout.feeditem_list_item_classic_mg_card_light && (item.getThumbnailMD5() != null || holder.thumbView.getVisibility() == View.VISIBLE)) {
                                    holder.snippetView.setVisibility(View.GONE);
                                } else {
                                    holder.snippetView.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Set article icon
                        if (holder.articleIcon != null) {
                            // Only a pending article download shows the red article icon.
                            if (item.getArticleStatus() == FeedItem.ArticleStatusEnum.DownloadCompleted) {
                                holder.articleIcon.setVisibility(View.GONE);
                            } else if (item.getArticleStatus() == FeedItem.ArticleStatusEnum.DownloadPending) {
                                holder.articleIcon.setImageResource(com.smart.iptv.premium.app.R.drawable.article_red);
                                holder.articleIcon.setVisibility(View.VISIBLE);
                            } else {
                                holder.articleIcon.setVisibility(View.GONE);
                            }
                        }

                        // The sizes are applied only when the layout has a title view.
                        if (holder.titleView != null) {
                            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeTitle * mul);
                            if (holder.subtitleView != null) {
                                holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeSubTitle * mul);
                            }
                            if (holder.snippetView != null) {
                                holder.snippetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeSnippet * mul);
                            }
                            if (holder.pubDateView != null) {
                                holder.pubDateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizePubDate * mul);
                            }
                            if (holder.podcastText != null) {
                                holder.podcastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizePodcast * mul);
                            }
                        }

                        // Passes the read flag, the views (some of which may be null) and the
                        // style to the theme manager, with null for three slots.
                        this.context.themeManager.applyItemTheme(item.getIsRead(), holder.titleView, holder.pubDateView, holder.snippetView, holder.podcastText, holder.subtitleView, null, null, null, holder.cardView, holder.frameLayout, viewStyle);

                    } else {
                        // Set title
                        if (holder.titleView != null) {
                            // Title-only rows colour the title by read state here instead of going
                            // through the theme manager.
                            holder.titleView.setText(item.getTitle());
                            holder.titleView.setVisibility(View.VISIBLE);
                            if (!item.getIsRead()) {
                                holder.titleView.setTextColor(this.context.getResources().getColor(com.smart.iptv.premium.app.R.color.theme_dark_title));
                            } else {
                                holder.titleView.setTextColor(this.context.getResources().getColor(com.smart.iptv.premium.app.R.color.theme_dark_footer));
                            }

                        }
                    }
                    // Set favorite icon
                    if (holder.starIcon != null) {
                        // Runs in both modes, so title-only rows get the star too. In full mode
                        // this repeats the setting made above.
                        if (item.getIsStar()) {
                            holder.starIcon.setVisibility(View.VISIBLE);
                            holder.starIcon.setColorFilter(this.context.themeManager.getAccentColor());
                        } else {
                            holder.starIcon.setVisibility(View.GONE);
                        }
                    }
                    // Media info
                    if (holder.mediaInfoLayout != null) {
                        // Needs an enclosure and a visible thumbnail, so it reads the visibility
                        // set earlier in this bind.
                        if (item.getEnclosureLink() != null && holder.thumbView.getVisibility() == View.VISIBLE) {
                            holder.mediaInfoLayout.setVisibility(View.VISIBLE);

                            if (item.getEnclosureDuration() != null && item.getEnclosureDuration() > 0) {
                                holder.mediaInfoText.setVisibility(View.VISIBLE);
                                holder.mediaInfoText.setText(DateFormatUtils.formatDuration(item.getEnclosureDuration()));
                            } else {
                                holder.mediaInfoText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.mediaInfoLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                break;
            }
        }
    }

    /**
     * Creates a holder for a type from getItemViewType. Types 17, 1, 18, 31, 19 and 20 to 28
     * inflate the list layout, and 2, 5 to 16 and 30 inflate the card layout. Type 0 builds an ad
     * view, -1 and -2 build the spacer, and any other type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Extra spacer height in dp when a top inset is present.
        int actionBar = 0;
        if (hasTopInset)
            actionBar = 46;
        switch (viewType) {
            case 17: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                // Progress bars are tinted with SRC_IN once at creation, since binding does not
                // tint them.
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 1:
            case 18: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 31:
            case 19: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 20: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 21: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 22: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 23: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 24: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 25: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 26: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 27: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 28: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
                View view = LayoutInflater.from(parent.getContext()).inflate(cardLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 30: {
                View view = LayoutInflater.from(parent.getContext()).inflate(cardLayoutRes, parent, false);
                FeedItemHolder holder = new FeedItemHolder(view);
                if (holder.progressBar != null) {
                    holder.progressBar.getProgressDrawable().setColorFilter(context.themeManager.getProgressColor(), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                return holder;
            }
            case 0: {
                View view = AdViewFactory.create(context);
                return new FeedItemAdapter.AdHolder(view);
            }
            case -2: {// landscape
                // Example: with the inset, the landscape height is 48 + 46 = 94 dp and the
                // portrait height is 56 + 46 = 102 dp. topOffset, already in pixels, is added to
                // the layout height but not to the minimum height.
                int height = DimensionUtils.dpToPx(context, 48 + actionBar);
                View view = LayoutInflater.from(parent.getContext()).inflate(com.smart.iptv.premium.app.R.layout.actionbar_adapter_item, parent, false);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topOffset + height));
                view.setMinimumHeight(height);
                return new FeedItemAdapter.ActionBarHolder(view);
            }
            case -1: {// portrait
                int height = DimensionUtils.dpToPx(context, 56 + actionBar);
                View view = LayoutInflater.from(parent.getContext()).inflate(com.smart.iptv.premium.app.R.layout.actionbar_adapter_item, parent, false);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topOffset + height));
                view.setMinimumHeight(height);
                return new FeedItemAdapter.ActionBarHolder(view);
            }
        }
        return null;
    }

    /**
     * Looks up every view any item layout may contain. Layouts differ, so any field may be null,
     * and binding checks most of them before use.
     */
    public static class FeedItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView podcastText;
        public ImageView starIcon;
        public TextView commentsView;
        public ImageView commentsIcon;
        public TextView snippetView;
        public ImageView podcastIcon;
        public ImageView articleIcon;
        public LinearLayout mediaInfoLayout;
        public TextView mediaInfoText;
        public TextView subtitleView;
        public LinearLayout subtitleLayout;
        public LinearLayout contentLayout;
        public LinearLayout podcastLayout;
        public SimpleDraweeView subtitleIcon;
        public TextView pubDateView;
        public ProgressBar progressBar;
        public SimpleDraweeView thumbView;
        public SimpleDraweeView thumb1View;
        public SimpleDraweeView thumb2View;
        public FrameLayout selectableItem;
        public MaterialCardView cardView;
        public RelativeLayout frameLayout;
        public RelativeLayout downloadWrap;
        public CircularProgressIndicator downloadProgress;
        public ImageView downloadIcon;
        public ImageView playingIcon;
        public AnimationDrawable playingAnimation;
        public ImageView pauseIcon;

        public FeedItemHolder(View v) {
            super(v);
            downloadWrap = v.findViewById(com.smart.iptv.premium.app.R.id.exo_media_player_download_wrap);
            downloadProgress = v.findViewById(com.smart.iptv.premium.app.R.id.exo_media_player_download_progress);
            downloadIcon = v.findViewById(com.smart.iptv.premium.app.R.id.exo_media_player_download);
            mediaInfoLayout = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_media_info);
            mediaInfoText = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_media_info_text);
            titleView = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_title);
            snippetView = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_snippet);
            subtitleView = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_subtitle);
            pubDateView = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_pubdate);
            podcastText = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_podcasttxt);
            selectableItem = v.findViewById(com.smart.iptv.premium.app.R.id.selectableItem);
            starIcon = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_star);
            podcastIcon = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_podcast);
            articleIcon = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_article);
            progressBar = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_progressbar);
            thumbView = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_thumb);
            thumb1View = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_thumb1);
            thumb2View = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_thumb2);
            contentLayout = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_content);
            podcastLayout = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_podcast_layout);
            commentsView = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_comments);
            commentsIcon = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_comments_icon);
            subtitleIcon = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_subtitle_icon);
            subtitleLayout = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_subtitle_layout);
            cardView = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_cardview);
            frameLayout = v.findViewById(com.smart.iptv.premium.app.R.id.feeditem_item_frame);
            playingIcon = v.findViewById(com.smart.iptv.premium.app.R.id.exo_media_player_playing);
            // The playing icon's background must be an AnimationDrawable, since it is cast without
            // a check.
            if (playingIcon != null)
                playingAnimation = (AnimationDrawable) playingIcon.getBackground();
            pauseIcon = v.findViewById(com.smart.iptv.premium.app.R.id.exo_media_player_pause);

        }
    }

    /**
     * Holds the container that the ad objects load into.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adViewLayout;
        public LinearLayout adRoot;

        public AdHolder(View v) {
            super(v);
            adViewLayout = v.findViewById(com.smart.iptv.premium.app.R.id.ad_view_layout);
            adRoot = v.findViewById(com.smart.iptv.premium.app.R.id.ad_root);
        }
    }

    /**
     * Holds the spacer view, which has nothing to bind.
     */
    public static class ActionBarHolder extends RecyclerView.ViewHolder {

        public ActionBarHolder(View v) {
            super(v);

        }
    }

}
