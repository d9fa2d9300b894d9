/*
 * Lists the signed-in user's private messages, fetched through forumService for the module id that
 * ForumModuleActivity read from the intent. Each row stacks sender, subject and text.
 */
package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.List;

import app.core.api.ForumService.ServiceResult;
import app.core.data.model.ForumPost;

/**
 * The signed-in user's private messages at the forum of ARG_MODULE_ID, the newest first: sender, subject, text.
 */
public class ForumMessageActivity extends ForumListActivity<ForumPost> {

	public ForumMessageActivity() {
		super(R.string.messages);
	}

	@Override
	protected ServiceResult<List<ForumPost>> load() {
		return appContext.forumService.getPrivateMessages(moduleId);
	}

	@Override
	protected String[] row(ForumPost message) {
		// ForumPost's title field serves as the message subject in these rows.
		return new String[] { message.authorName, message.title, message.content };
	}
}
