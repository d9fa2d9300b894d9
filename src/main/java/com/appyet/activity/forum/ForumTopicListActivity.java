/*
 * Base for screens that show ForumTopicFragment full-screen. Each subclass gives the extra key
 * that holds the title and the display mode. onCreate passes the intent's extras, with the mode
 * added, as the fragment's arguments, and the fragment reports taps back through openForum.
 */
package com.appyet.activity.forum;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.config.ImageSettings;
import app.forum.topic.ForumTopicFragment;

/**
 * A topic list on a screen of its own: ForumTopicFragment in the display mode the subclass names,
 * with the started intent's extras as its arguments, titled with the extra the subclass names. A
 * topic tapped opens ForumConversationActivity.
 */
public abstract class ForumTopicListActivity extends AppCompatActivity implements ForumTopicFragment.OnForumSelectedListener {
	private final String titleExtra;
	private final ImageSettings.DisplayMode displayMode;

	protected ForumTopicListActivity(String titleExtra, ImageSettings.DisplayMode displayMode) {
		this.titleExtra = titleExtra;
		this.displayMode = displayMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is read from whichever extra key the subclass named, for example
		// ARG_SEARCH_QUERY for search.
		setTitle(getIntent().getStringExtra(titleExtra));
		// Adding the fragment only on first creation avoids a second copy after a configuration
		// change, when the manager restores the old one.
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			// The mode goes into the same bundle as the intent's extras, so the fragment reads
			// everything from its arguments.
			args.putSerializable("ARG_DISPLAY_MODE", displayMode);
			ForumTopicFragment fragment = new ForumTopicFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, "ForumTopicFragment").commit();
		}
	}

	@Override
	public void openForum(Long moduleId, String forumId, String topicId) {
		// Opens the tapped topic in ForumConversationActivity, which uses forumState.selectedItem
		// for its title only if that item's id matches topicId.
		ForumConversationActivity.openTopic(this, moduleId, forumId, topicId);
	}
}
