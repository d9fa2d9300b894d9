package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * The forum's private messages (ARG_MODULE_ID): the screen names the forum they are kept at.
 */
public class ForumMessageActivity extends ForumModuleActivity {

	public ForumMessageActivity() {
		super(R.string.messages);
	}
}
