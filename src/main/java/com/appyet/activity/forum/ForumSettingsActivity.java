/*
 * Shows a one-row list holding the module's forum url. The row is built from the stored module,
 * not fetched from a server, so the load always reports success.
 */
package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.List;

import app.core.api.ForumService.ServiceResult;

/**
 * The forum account's settings (ARG_MODULE_ID): the screen names the forum they belong to (its address).
 */
public class ForumSettingsActivity extends ForumListActivity<String> {

	public ForumSettingsActivity() {
		super(R.string.settings);
	}

	@Override
	protected ServiceResult<List<String>> load() {
		ServiceResult<List<String>> result = new ServiceResult<>();
		// This runs inside ForumListActivity's background task. List.of yields an unmodifiable
		// list with one entry.
		result.data = List.of(appContext.forumService.getModule(moduleId).url);
		result.success = true;
		return result;
	}

	@Override
	protected String[] row(String url) {
		return new String[] { url };
	}
}
