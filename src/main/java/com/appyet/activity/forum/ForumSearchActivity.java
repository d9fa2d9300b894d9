/*
 * Sets up ForumTopicListActivity so that the search query becomes the screen title and
 * ForumTopicFragment runs in Search mode.
 */
package com.appyet.activity.forum;

import app.core.config.ImageSettings;

/**
 * The topics of the module ARG_MODULE_ID that match ARG_SEARCH_QUERY: the topic list in its
 * Search mode.
 */
public class ForumSearchActivity extends ForumTopicListActivity {

	public ForumSearchActivity() {
		super("ARG_SEARCH_QUERY", ImageSettings.DisplayMode.Search);
	}
}
