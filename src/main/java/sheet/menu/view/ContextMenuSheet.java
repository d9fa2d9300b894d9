/*
 * Builds a vertical sheet of text rows from a menu resource. The constructor adds an optional
 * title row, loadMenu inflates the menu and adds one clickable row for each listed item, and each
 * tap hands that item to the listener. All rows share one style, with the text colour chosen by
 * the theme flag; loadMenu must come after the constructor, so the title stays above the items.
 */
package sheet.menu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

/**
 * A sheet listing the items of a menu, one row each; a tapped row goes to the click listener.
 */
public class ContextMenuSheet extends LinearLayout {

	public enum Layout { LIST }

	/** Told of the menu item whose row was tapped. */
	public interface ItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	private final ItemClickListener listener;
	private final boolean darkTheme;

	public ContextMenuSheet(Context context, Layout layout, CharSequence title, ItemClickListener listener, boolean darkTheme) {
		super(context);
		this.listener = listener;
		this.darkTheme = darkTheme;
		setOrientation(VERTICAL);
		if (title != null) {
			// Disabled, so the title row takes no clicks and only the item rows reach the
			// listener.
			addRow(title).setEnabled(false);
		}
	}

	/** Shows the items of a menu resource whose ids are listed, in the menu's order. */
	public void loadMenu(int menuRes, List<Integer> visibleItemIds) {
		// A PopupMenu anchored to this sheet supplies a Menu for MenuInflater to fill; the popup
		// itself is not shown here.
		Menu menu = new PopupMenu(getContext(), this).getMenu();
		new MenuInflater(getContext()).inflate(menuRes, menu);
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			// Items missing from visibleItemIds get no row, and an id listed twice still gives one
			// row, because the loop walks the menu rather than the list.
			if (visibleItemIds.contains(item.getItemId())) {
				addRow(item.getTitle()).setOnClickListener(v -> listener.onMenuItemClick(item));
			}
		}
	}

	private TextView addRow(CharSequence text) {
		TextView row = new TextView(getContext());
		// 16dp converted to pixels for the screen's density, so a density of 2.0 gives 32 pixels
		// of padding on each side.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		row.setPadding(padding, padding, padding, padding);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setTextColor(darkTheme ? Color.WHITE : Color.BLACK);
		row.setText(text);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}
}
