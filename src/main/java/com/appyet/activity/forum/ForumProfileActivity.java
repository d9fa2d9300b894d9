package com.appyet.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.core.config.ImageSettings;
import app.forum.topic.ForumTopicFragment;

/**
 * The profile of the user ARG_USER_NAME (ARG_USER_ID) of the module ARG_MODULE_ID: the topic list
 * in its StartedBy mode, the topics that user started.
 */
public class ForumProfileActivity extends AppCompatActivity implements ForumTopicFragment.OnForumSelectedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("ARG_USER_NAME"));
		FrameLayout frame = new FrameLayout(this);
		frame.setId(View.generateViewId());
		setContentView(frame);
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", getIntent().getLongExtra("ARG_MODULE_ID", 0));
			args.putString("ARG_USER_NAME", getIntent().getStringExtra("ARG_USER_NAME"));
			args.putString("ARG_USER_ID", getIntent().getStringExtra("ARG_USER_ID"));
			args.putSerializable("ARG_DISPLAY_MODE", ImageSettings.DisplayMode.StartedBy);
			ForumTopicFragment fragment = new ForumTopicFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(frame.getId(), fragment, "ForumTopicFragment").commit();
		}
	}

	@Override
	public void openForum(Long moduleId, String forumId, String topicId) {
		Intent intent = new Intent(this, ForumConversationActivity.class);
		intent.putExtra("ARG_MODULE_ID", (long) moduleId);
		intent.putExtra("ARG_FORUM_ID", forumId);
		intent.putExtra("ARG_TOPIC_ID", topicId);
		startActivity(intent);
	}
}
