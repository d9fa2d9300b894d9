/*
 * Base of the list diff callbacks: it keeps both lists and reports their sizes to DiffUtil.
 * DiffUtil then asks the subclass only about positions within those sizes.
 */
package app.feed.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * The differences between an old and a new list of rows; the subclass says which rows and contents are the same.
 */
abstract class ListDiffCallback<T> extends DiffUtil.Callback {

	protected final List<T> newItems;
	protected final List<T> oldItems;

	ListDiffCallback(List<T> newItems, List<T> oldItems) {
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
}
