/*
 * Shows either a topic's posts or a conversation's messages as a list. With neither id in the
 * intent, it hosts the conversations inbox fragment instead. show picks the mode from the intent
 * extras and, for the list modes, takes the title from the shared forumState only when the
 * handed-over item matches the requested id. It then lets ForumListActivity run load off the main
 * thread and turn each post into a row. Tapping a conversation in the inbox starts a new instance
 * of this activity with ARG_CONVERSATION_ID, so the inbox and each conversation sit on separate
 * screens.
 */
package com.appyet.activity.forum;

import android.content.Context;
import android.content.Intent;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.text.DateFormat;
import java.util.List;

import app.core.api.ForumService.ServiceResult;
import app.core.data.model.ForumItem;
import app.core.data.model.ForumPost;
import app.forum.topic.ForumConversationBoxFragment;
import app.model.forum.ForumConversation;

/**
 * A topic (ARG_TOPIC_ID of ARG_FORUM_ID): its posts, or a conversation (ARG_CONVERSATION_ID): its
 * messages; each an author, a date and a text, under the title of the topic or conversation that the
 * list handed over (forumState.selectedItem, forumState.conversation). Started with the module alone
 * (ARG_MODULE_ID), the conversations inbox.
 */
public class ForumConversationActivity extends ForumListActivity<ForumPost> implements ForumConversationBoxFragment.OnConversationSelectedListener {

	public ForumConversationActivity() {
		// The inbox's title. ForumModuleActivity sets it before calling show, so a matching topic
		// or conversation title in show replaces it.
		super(R.string.conversations);
	}

	/** Opens the topic a list handed over (forumState.selectedItem). */
	public static void openTopic(Context context, Long moduleId, String forumId, String topicId) {
		Intent intent = new Intent(context, ForumConversationActivity.class);
		// The cast unboxes the Long so the extra is stored as a long, which ForumModuleActivity
		// reads back with getLongExtra.
		intent.putExtra("ARG_MODULE_ID", (long) moduleId);
		intent.putExtra("ARG_FORUM_ID", forumId);
		intent.putExtra("ARG_TOPIC_ID", topicId);
		context.startActivity(intent);
	}

	@Override
	protected void show() {
		String topicId = getIntent().getStringExtra("ARG_TOPIC_ID");
		String conversationId = getIntent().getStringExtra("ARG_CONVERSATION_ID");
		if (topicId == null && conversationId == null) {
			// When a recreated activity's fragment manager has already restored the inbox, the tag
			// check finds it, so no second copy is stacked.
			if (getSupportFragmentManager().findFragmentByTag("ForumConversationBoxFragment") == null) {
				ForumConversationBoxFragment fragment = new ForumConversationBoxFragment();
				// The inbox gets all of this intent's extras, ARG_MODULE_ID among them.
				fragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, "ForumConversationBoxFragment").commit();
			}
			// Returning skips super.show, so inbox mode never sets up the list or its background
			// load.
			return;
		}
		ForumItem item = appContext.forumState.selectedItem;
		ForumConversation conversation = appContext.forumState.conversation;
		// The shared state may hold some other item, so its title is used only when its id equals
		// the requested one. Otherwise the conversations title from the constructor stays.
		if (item != null && topicId != null && topicId.equals(item.topicId)) {
			setTitle(item.title);
		} else if (conversation != null && conversationId != null && conversationId.equals(conversation.id)) {
			setTitle(conversation.title);
		}
		super.show();
	}

	@Override
	protected ServiceResult<List<ForumPost>> load() {
		String topicId = getIntent().getStringExtra("ARG_TOPIC_ID");
		// The topic id wins when both extras are present. Without one, the conversation id is
		// used, and show has already ensured it is then non-null.
		return topicId != null ? appContext.forumService.getTopicPosts(moduleId, topicId)
				: appContext.forumService.getConversationMessages(moduleId, getIntent().getStringExtra("ARG_CONVERSATION_ID"));
	}

	@Override
	protected String[] row(ForumPost post) {
		// A missing date becomes an empty string, so the joined row still has three parts. Dates
		// use the locale's default date-time format.
		return new String[] { post.authorName, post.date == null ? "" : DateFormat.getDateTimeInstance().format(post.date), post.content };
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
