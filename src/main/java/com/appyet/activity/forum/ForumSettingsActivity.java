package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * The forum account's settings (ARG_MODULE_ID): the screen names the forum they belong to.
 */
public class ForumSettingsActivity extends ForumModuleActivity {

	public ForumSettingsActivity() {
		super(R.string.settings);
	}
}
