/*
 * Gives ForumFormActivity a recipients, a subject and a message field, and passes the three texts
 * to forumService.newConversation in that order.
 */
package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.api.ForumService.ServiceResult;

/**
 * Starts a conversation in the module ARG_MODULE_ID with the users named (comma separated); the
 * result is 1 once it is started.
 */
public class ForumNewConversationActivity extends ForumFormActivity {

	public ForumNewConversationActivity() {
		super(R.string.new_conversation, R.string.forum_post, R.string.forum_recipients, R.string.forum_subject, R.string.forum_message);
	}

	@Override
	protected ServiceResult<String> send(String[] values) {
		// Splitting on a bare comma keeps any spaces around the names, so "ann, bob" gives "ann"
		// and " bob".
		return appContext.forumService.newConversation(moduleId, values[0].split(","), values[1], values[2]);
	}
}
