/*
 * Feeds DiffUtil the identity and the visible state of feed rows. Rows match by FeedItem equality,
 * and null rows match only other null rows. For rows that match, areContentsTheSame compares the
 * fields a row draws. It checks the playing id in the application context and the live download
 * state from the tracker against the values cached on the old item.
 */
package app.feed.list;

import com.appyet.context.ApplicationContext;
import com.appyet.data.FeedItem;
import com.appyet.exoplayer.DownloadTracker;
import com.appyet.exoplayer.ExoDownLoadManger;
import com.google.android.exoplayer2.offline.Download;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares a reloaded item list with the one shown, so that only the rows that changed are
 * redrawn. Both lists are copied: the adapter clears its old list once the diff is made.
 */
public class FeedItemDiffCallback extends ListDiffCallback<FeedItem> {

	private final ApplicationContext context;

	public FeedItemDiffCallback(ApplicationContext context, List<FeedItem> newItems, List<FeedItem> oldItems) {
		super(new ArrayList<>(newItems), new ArrayList<>(oldItems));
		this.context = context;
	}

	/** Null entries (spacer, ad slots) match each other. */
	@Override
	public boolean areItemsTheSame(int oldPosition, int newPosition) {
		FeedItem o = oldItems.get(oldPosition), n = newItems.get(newPosition);
		return o == null ? n == null : o.equals(n);
	}

	/** Same when all a row shows is the same: texts, read, star, position, playing and download state. */
	@Override
	public boolean areContentsTheSame(int oldPosition, int newPosition) {
		FeedItem o = oldItems.get(oldPosition), n = newItems.get(newPosition);
		if (o == null || n == null) {
			// Reached only when one side is null: both null is the same (o == n), one null is
			// different.
			return o == n;
		}
		// The old item's isPlaying and DownloadState are compared with values computed now for the
		// new item, so a row whose playback or download changed is redrawn even when its stored
		// fields match.
		return equal(o.getTitle(), n.getTitle()) && equal(o.getPubDate(), n.getPubDate()) && o.getIsRead() == n.getIsRead()
				&& o.getIsStar() == n.getIsStar() && equal(o.getEnclosureCurrentPosition(), n.getEnclosureCurrentPosition())
				&& o.isPlaying == n.getFeedItemId().equals(context.playingFeedItemId) && o.DownloadState == downloadState(n);
	}

	/** The state as the adapter caches it: -1 for no download. */
	private static int downloadState(FeedItem item) {
		DownloadTracker tracker = ExoDownLoadManger.getSingle().getExoDownloadTracker();
		// A missing tracker or media URL counts as no download, so both give -1 instead of a
		// lookup.
		Download download = item.getMediaUrl() == null || tracker == null ? null : tracker.getDownload(item.getMediaUrl());
		return download == null ? -1 : download.state;
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
