package app.feed.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

import app.feed.ExploreHome;

/**
 * The differences between two lists of explore rows: a row stays the same row while its type and title stay.
 */
public class HomeItemDiffCallback extends DiffUtil.Callback {

	private final List<ExploreHome.Item> newItems;
	private final List<ExploreHome.Item> oldItems;

	public HomeItemDiffCallback(List<ExploreHome.Item> newItems, List<ExploreHome.Item> oldItems) {
		this.newItems = newItems;
		this.oldItems = oldItems;
	}

	@Override
	public int getOldListSize() {
		return oldItems.size();
	}

	@Override
	public int getNewListSize() {
		return newItems.size();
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
