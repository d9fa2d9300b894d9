/*
 * Puts an empty ListView on screen at once, then runs the subclass's load in a background task.
 * Back on the main thread it turns each item into one string by joining the item's row texts with
 * newlines. An ArrayAdapter over the platform's single-text row layout shows these strings, so
 * each newline becomes a separate line within one entry.
 */
package com.appyet.activity.forum;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.ArrayList;
import java.util.List;

import app.core.api.ForumService.ServiceResult;
import app.helper.BackgroundTask;

/**
 * A list of the module ARG_MODULE_ID's forum under the title the subclass gives: the items the subclass
 * loads off the main thread, each a row of its texts, one under another. A failed load shows the server's
 * message, or the standard error.
 */
public abstract class ForumListActivity<T> extends ForumModuleActivity {

	protected ForumListActivity(int title) {
		super(title);
	}

	/** The items, fetched in the background. */
	protected abstract ServiceResult<List<T>> load();

	/** The texts of an item's row. */
	protected abstract String[] row(T item);

	/** Loads the items into a list that fills the screen. */
	@Override
	protected void show() {
		ListView list = new ListView(this);
		// The list is set before loading so the screen is not blank while the call runs. Until the
		// call returns, the list has no adapter.
		setContentView(list);
		new BackgroundTask<Void, Void, ServiceResult<List<T>>>() {
			@Override
			protected ServiceResult<List<T>> doInBackground(Void... params) {
				return load();
			}

			@Override
			protected void onPostExecute(ServiceResult<List<T>> result) {
				if (result.success) {
					List<String> rows = new ArrayList<>();
					// For example, a row of {"ann", "hello"} shows as two lines in one entry. An
					// empty result leaves the list with no entries.
					for (T item : result.data) rows.add(TextUtils.join("\n", row(item)));
					list.setAdapter(new ArrayAdapter<>(ForumListActivity.this, android.R.layout.simple_list_item_1, rows));
				} else {
					// A failed load leaves the list without an adapter, so the screen stays empty
					// under the message.
					Toast.makeText(ForumListActivity.this, TextUtils.isEmpty(result.message) ? getString(R.string.standard_error_message) : result.message, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
