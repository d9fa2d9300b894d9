/*
 * Tells DiffUtil that explore rows are the same row when type and title match, using null-tolerant
 * Objects.equals. Such a row is redrawn when its selection or thumbnails change. The lists are
 * kept as passed rather than copied, so callers must not change them while a diff runs.
 */
package app.feed.list;

import java.util.List;
import java.util.Objects;

import app.feed.ExploreHome;

/**
 * The differences between two lists of explore rows: a row stays the same row while its type and title stay.
 */
public class HomeItemDiffCallback extends ListDiffCallback<ExploreHome.Item> {

	public HomeItemDiffCallback(List<ExploreHome.Item> newItems, List<ExploreHome.Item> oldItems) {
		super(newItems, oldItems);
	}

	@Override
	public boolean areItemsTheSame(int oldPosition, int newPosition) {
		ExploreHome.Item o = oldItems.get(oldPosition);
		ExploreHome.Item n = newItems.get(newPosition);
		return Objects.equals(o.type, n.type) && Objects.equals(o.title, n.title);
	}

	@Override
	public boolean areContentsTheSame(int oldPosition, int newPosition) {
		ExploreHome.Item o = oldItems.get(oldPosition);
		ExploreHome.Item n = newItems.get(newPosition);
		return o.selected == n.selected && Objects.equals(o.thumbnails, n.thumbnails);
	}
}
