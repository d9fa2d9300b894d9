package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * The forum's member list (ARG_MODULE_ID): the screen names the forum whose members it lists.
 */
public class ForumPeopleActivity extends ForumModuleActivity {

	public ForumPeopleActivity() {
		super(R.string.people);
	}
}
