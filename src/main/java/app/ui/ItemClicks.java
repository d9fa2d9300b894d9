/*
 * Adds tap and long-press handling to RecyclerView rows outside the adapter. from returns the
 * instance kept in the view's tag, creating and tagging one the first time. That instance sets
 * click listeners on each child as it attaches. The listeners read the callback fields at click
 * time, so callbacks set later also reach rows already shown.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * Tap and long-press listeners for the rows of a RecyclerView; one instance per view, kept in its tag.
 */
public class ItemClicks {

	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, int position, View v);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
	}

	private final RecyclerView recyclerView;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	private ItemClicks(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// The tag is what lets from return this same instance, so repeated calls add no second
		// attach listener.
		recyclerView.setTag(R.id.item_clicks, this);
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				view.setOnClickListener(v -> {
					if (onItemClickListener != null) {
						// The adapter position at click time; it can be NO_POSITION (-1) for a row
						// being removed.
						onItemClickListener.onItemClicked(ItemClicks.this.recyclerView, ItemClicks.this.recyclerView.getChildAdapterPosition(v), v);
					}
				});
				// With no long-press listener this returns false, so the press is not consumed.
				view.setOnLongClickListener(v -> onItemLongClickListener != null
						&& onItemLongClickListener.onItemLongClicked(ItemClicks.this.recyclerView, ItemClicks.this.recyclerView.getChildAdapterPosition(v), v));
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
	}

	public static ItemClicks from(RecyclerView recyclerView) {
		ItemClicks clicks = (ItemClicks) recyclerView.getTag(R.id.item_clicks);
		return clicks != null ? clicks : new ItemClicks(recyclerView);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}
}
