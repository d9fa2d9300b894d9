/*
 * Loads the module's members through forumService in the background, by way of ForumListActivity.
 * Each member gets a single-line row holding the member's name.
 */
package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.List;

import app.core.api.ForumService.ServiceResult;
import app.core.data.model.ForumUser;

/**
 * The members of the forum of ARG_MODULE_ID, by name.
 */
public class ForumPeopleActivity extends ForumListActivity<ForumUser> {

	public ForumPeopleActivity() {
		super(R.string.people);
	}

	@Override
	protected ServiceResult<List<ForumUser>> load() {
		return appContext.forumService.getMembers(moduleId);
	}

	@Override
	protected String[] row(ForumUser member) {
		return new String[] { member.name };
	}
}
