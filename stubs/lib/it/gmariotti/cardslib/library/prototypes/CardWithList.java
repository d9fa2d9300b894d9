package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

/**
 * Stand-in for cardslib's CardWithList (it.gmariotti.cardslib, not served by Maven Central): a
 * card with a header and one row per child, each row inflated from the child layout, filled by
 * setupChildView and handing taps to the child's OnItemClickListener.
 */
public abstract class CardWithList extends Card {
	protected List<ListObject> mChildren;

	public CardWithList(Context context) {
		super(context);
	}

	public void init() {
		mCardHeader = initCardHeader();
		mChildren = initChildren();
		initCard();
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	public abstract int getChildLayoutId();

	public abstract View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent);

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);
		LinearListView list = new LinearListView(getContext());
		for (int i = 0; mChildren != null && i < mChildren.size(); i++) {
			final int position = i;
			final ListObject object = mChildren.get(i);
			final View row = setupChildView(i, object, LayoutInflater.from(parent.getContext()).inflate(getChildLayoutId(), list, false), list);
			row.setOnClickListener(v -> {
				if (object.getOnItemClickListener() != null) object.getOnItemClickListener().onItemClick(list, row, position, object);
			});
			list.addView(row);
		}
		parent.addView(list);
	}

	public interface ListObject {
		OnItemClickListener getOnItemClickListener();
	}

	public interface OnItemClickListener {
		void onItemClick(LinearListView parent, View view, int position, ListObject object);
	}

	public class DefaultListObject implements ListObject {
		protected OnItemClickListener mOnItemClickListener;

		/**
		 * The parent card is ignored here; cardslib's DefaultListObject keeps it as its parent
		 * card.
		 */
		public DefaultListObject(Card parentCard) {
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
