/*
 * Gives ForumFormActivity a subject and a message field and posts them with forumService.newTopic.
 * The forum id comes from the intent, not from the form.
 */
package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.api.ForumService.ServiceResult;

/**
 * Posts a new topic in the forum ARG_FORUM_ID of the module ARG_MODULE_ID; the result is 1 once
 * it is posted.
 */
public class ForumNewTopicActivity extends ForumFormActivity {

	public ForumNewTopicActivity() {
		super(R.string.new_thread, R.string.forum_post, R.string.forum_subject, R.string.forum_message);
	}

	@Override
	protected ServiceResult<String> send(String[] values) {
		// values[0] is the subject and values[1] the message, matching the hint order in the
		// constructor.
		return appContext.forumService.newTopic(moduleId, getIntent().getStringExtra("ARG_FORUM_ID"), values[0], values[1]);
	}
}
