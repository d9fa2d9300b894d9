/*
 * Reuses ForumTopicListActivity, passing the extra that holds the screen title and the StartedBy
 * display mode for ForumTopicFragment.
 */
package com.appyet.activity.forum;

import app.core.config.ImageSettings;

/**
 * The profile of the user ARG_USER_NAME (ARG_USER_ID) of the module ARG_MODULE_ID: the topic list
 * in its StartedBy mode, the topics that user started.
 */
public class ForumProfileActivity extends ForumTopicListActivity {

	public ForumProfileActivity() {
		super("ARG_USER_NAME", ImageSettings.DisplayMode.StartedBy);
	}
}
