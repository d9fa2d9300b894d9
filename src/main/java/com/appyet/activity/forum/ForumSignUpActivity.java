package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * The forum's sign-up (ARG_MODULE_ID): the stand-in forum has no sign-up call, so the screen names the forum to sign up at.
 */
public class ForumSignUpActivity extends ForumModuleActivity {

	public ForumSignUpActivity() {
		super(R.string.sign_up);
	}
}
