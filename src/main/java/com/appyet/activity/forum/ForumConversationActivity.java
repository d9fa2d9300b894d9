package com.appyet.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.text.DateFormat;

import app.core.data.model.ForumItem;
import app.forum.topic.ForumConversationBoxFragment;
import app.model.forum.ForumConversation;

/**
 * A topic (ARG_TOPIC_ID of ARG_FORUM_ID) as the list handed it over (forumState.selectedItem):
 * its title, author and opening text. A conversation (ARG_CONVERSATION_ID) as the inbox handed it
 * over (forumState.conversation): its subject, the other user and its date. Started with the
 * module alone (ARG_MODULE_ID), the conversations inbox.
 */
public class ForumConversationActivity extends AppCompatActivity implements ForumConversationBoxFragment.OnConversationSelectedListener {

	/** Opens the topic a list handed over (forumState.selectedItem). */
	public static void openTopic(Context context, Long moduleId, String forumId, String topicId) {
		Intent intent = new Intent(context, ForumConversationActivity.class);
		intent.putExtra("ARG_MODULE_ID", (long) moduleId);
		intent.putExtra("ARG_FORUM_ID", forumId);
		intent.putExtra("ARG_TOPIC_ID", topicId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		if (!getIntent().hasExtra("ARG_TOPIC_ID") && !getIntent().hasExtra("ARG_CONVERSATION_ID")) {
			setTitle(R.string.conversations);
			if (savedInstanceState == null) {
				ForumConversationBoxFragment fragment = new ForumConversationBoxFragment();
				fragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, "ForumConversationBoxFragment").commit();
			}
			return;
		}
		ForumItem item = appContext.forumState.selectedItem;
		ForumConversation conversation = appContext.forumState.conversation;
		String[] texts = new String[0];
		if (item != null && item.topicId != null && item.topicId.equals(getIntent().getStringExtra("ARG_TOPIC_ID"))) {
			texts = new String[] { item.title, item.authorName, item.shortContent };
		} else if (conversation != null && conversation.id != null && conversation.id.equals(getIntent().getStringExtra("ARG_CONVERSATION_ID"))) {
			texts = new String[] { conversation.title, conversation.authorName, conversation.date == null ? "" : DateFormat.getDateTimeInstance().format(conversation.date) };
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (texts.length > 0) {
			setTitle(texts[0]);
			for (String text : texts) {
				TextView view = new TextView(this);
				view.setText(text);
				layout.addView(view);
			}
		}
		setContentView(layout);
	}

	/** A conversation tapped in the inbox: shown on a screen of its own. */
	@Override
	public void onConversationSelected(Long moduleId, String conversationId) {
		Intent intent = new Intent(this, ForumConversationActivity.class);
		intent.putExtra("ARG_MODULE_ID", (long) moduleId);
		intent.putExtra("ARG_CONVERSATION_ID", conversationId);
		startActivity(intent);
	}
}
