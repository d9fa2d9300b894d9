/*
 * Lists the files in the app's external Downloads folder, newest first, and lets a row's button
 * delete its file. The list is built once in onCreateView. The popup's action deletes the file
 * from disk and removes the row only if that succeeded.
 */
package app.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.appyet.context.ApplicationContext;
import com.appyet.view.observablescrollview.ObservableRecyclerView;
import com.appyet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.feed.list.FileListAdapter;

/**
 * The files of the app's download folder, newest first; a row's context button offers removing
 * the file.
 */
public class LocalDownloadsFragment extends Fragment {

	private FileListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.item_list, container, false);
		ObservableRecyclerView list = view.findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		if (getParentFragment() instanceof ObservableScrollViewCallbacks) {
			list.setScrollViewCallbacks((ObservableScrollViewCallbacks) getParentFragment());
		}
		// listFiles gives null when the folder cannot be listed, which becomes an empty list here.
		// The ArrayList copy can be sorted and shrunk.
		File[] files = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
		List<File> fileList = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// b before a sorts descending: a file modified at 200 comes before one at 100.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		adapter = new FileListAdapter(appContext, fileList, R.layout.file_list_item);
		adapter.setListener(new FileListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View anchor) {
				final File file = adapter.getItem(position);
				PopupMenu menu = new PopupMenu(getActivity(), anchor);
				menu.inflate(R.menu.file_context);
				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The chosen item is not checked, so any entry deletes; a failed delete
						// leaves the row in place.
						if (file.delete()) {
							adapter.removeFile(file);
						}
						// The click counts as handled either way.
						return true;
					}
				});
				menu.show();
			}
		});
		list.setAdapter(adapter);
		return view;
	}
}
