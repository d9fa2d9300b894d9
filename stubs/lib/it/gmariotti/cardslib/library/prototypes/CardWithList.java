/*
 * Stand-in for it.gmariotti.cardslib.library.prototypes.CardWithList (cardslib is not served by the
 * registry). A card with a header and a list of rows: init() builds header and rows, and the card's
 * view shows one row layout per row, each tap handed to the row's click listener. Only the members
 * the app calls.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

public abstract class CardWithList extends Card {
	protected List<ListObject> mChildren = new ArrayList<>();

	public CardWithList(Context context) {
		super(context);
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	public abstract View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent);

	public abstract int getChildLayoutId();

	public void init() {
		CardHeader header = initCardHeader();
		if (header != null) {
			addCardHeader(header);
		}
		initCard();
		mChildren = initChildren();
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		final LinearListView list = (LinearListView) view;
		list.removeAllViews();
		for (int i = 0; i < mChildren.size(); i++) {
			final int position = i;
			final ListObject object = mChildren.get(i);
			View row = setupChildView(i, object, LayoutInflater.from(getContext()).inflate(getChildLayoutId(), list, false), list);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (object.getOnItemClickListener() != null) {
						object.getOnItemClickListener().onItemClick(list, v, position, object);
					}
				}
			});
			list.addView(row);
		}
	}

	public interface ListObject {
		OnItemClickListener getOnItemClickListener();
	}

	public interface OnItemClickListener {
		void onItemClick(LinearListView parent, View view, int position, ListObject object);
	}

	public static class DefaultListObject implements ListObject {
		protected Card mParentCard;
		protected OnItemClickListener mOnItemClickListener;

		public DefaultListObject(Card parentCard) {
			mParentCard = parentCard;
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			mOnItemClickListener = onItemClickListener;
		}

		@Override
		public OnItemClickListener getOnItemClickListener() {
			return mOnItemClickListener;
		}
	}
}
