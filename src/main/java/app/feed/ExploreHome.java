/*
 * Builds a four-column grid of the explorable modules from the app metadata when explore is
 * allowed, and marks each one whose guid matches a subscribed module. onCreateView keeps the full
 * list and each item's group once. search then rebuilds the shown rows from them, always starting
 * with a header and a search row. search needs the adapter, so it runs only after onCreateView.
 */
package app.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.metadata.MetadataModule;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.feed.list.HomeListAdapter;
import app.helper.NameFormatter;

/**
 * The explore screen: the modules the metadata offers to explore, by group, under a search row. A module the user is
 * subscribed to is shown selected, with a check mark as its badge.
 */
public class ExploreHome extends Fragment {

	/** One row: "_HEADER", "_GROUP", "_SEARCH", or a module (its type). */
	public static class Item {
		/**
		 * A type starting with "_" is a layout row that spans the full width; any other type is a
		 * module tile.
		 */
		public String type;
		public String title;
		public String subtitle;
		public String badgeText;
		public boolean selected;
		public List<String> thumbnails;

		Item(String type, String title) {
			this.type = type;
			this.title = title;
		}
	}

	private final List<Item> modules = new ArrayList<>();
	/**
	 * Holds the group name for each module item, so search can tell where a group starts.
	 */
	private final Map<Item, String> groups = new HashMap<>();
	private HomeListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ApplicationContext app = (ApplicationContext) requireActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.home_list, container, false);
		// Pull to refresh is off on this screen.
		view.findViewById(R.id.swipe_container).setEnabled(false);
		RecyclerView recycler = view.findViewById(R.id.home_recycler);
		// Layout mode 1 gives circle tiles; any other mode gives squares.
		adapter = new HomeListAdapter(app, this, new ArrayList<>(), app.settings.getLayoutMode() == 1 ? R.layout.home_list_item_circle
				: R.layout.home_list_item_square, false, app.themeManager.isDarkTheme());
		GridLayoutManager layoutManager = new GridLayoutManager(app, 4);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// A module takes one of the four columns, so tiles sit four to a line, while
				// header, search and group rows span all four.
				return adapter.getItem(position).type.startsWith("_") ? 4 : 1;
			}
		});
		recycler.setLayoutManager(layoutManager);
		recycler.setAdapter(adapter);

		if (app.metadata.MetadataSetting.IsAllowExploreFeed) {
			List<Module> subscribed = app.feedService.getModules();
			for (MetadataModule m : app.metadata.MetadataModules) {
				if (m.IsExplorable) {
					Item item = new Item(m.Type, NameFormatter.formatName(app, m.Name));
					for (Module module : subscribed) {
						// The OR keeps selected true once any subscribed module has the same guid.
						item.selected |= m.Guid.equals(module.getGuid());
					}
					// An empty icon leaves thumbnails null rather than a list holding an empty
					// string.
					item.thumbnails = TextUtils.isEmpty(m.Icon) ? null : Arrays.asList(m.Icon);
					groups.put(item, m.GroupName);
					modules.add(item);
				}
			}
		}
		// Shows every module at first. With explore off, only the header and search rows appear.
		search(null);
		return view;
	}

	/** Shows the modules whose title holds the query (all when it is empty or null), each group under its title. */
	public void search(String query) {
		List<Item> rows = new ArrayList<>();
		rows.add(new Item("_HEADER", null));
		rows.add(new Item("_SEARCH", null));
		String group = null;
		for (Item item : modules) {
			// A case-insensitive substring match on the title, lowercased in the default locale.
			if (TextUtils.isEmpty(query) || item.title.toLowerCase().contains(query.toLowerCase())) {
				// A group title is added before the first match and whenever the group differs
				// from the previous shown item's. Modules keep metadata order, so groups A, A, B,
				// A give titles A, B, A.
				if (rows.size() == 2 || !Objects.equals(group, groups.get(item))) {
					group = groups.get(item);
					rows.add(new Item("_GROUP", group));
				}
				rows.add(item);
			}
		}
		adapter.replaceItems(rows);
	}
}
