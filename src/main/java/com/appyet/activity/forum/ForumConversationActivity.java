package com.appyet.activity.forum;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;

import app.core.data.model.ForumItem;

/**
 * A topic (ARG_TOPIC_ID of ARG_FORUM_ID) as the list handed it over (forumState.selectedItem):
 * its title, author and opening text.
 */
public class ForumConversationActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ForumItem item = ((ApplicationContext) getApplicationContext()).forumState.selectedItem;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (item != null && item.topicId != null && item.topicId.equals(getIntent().getStringExtra("ARG_TOPIC_ID"))) {
			setTitle(item.title);
			for (String text : new String[] { item.title, item.authorName, item.shortContent }) {
				TextView view = new TextView(this);
				view.setText(text);
				layout.addView(view);
			}
		}
		setContentView(layout);
	}
}
