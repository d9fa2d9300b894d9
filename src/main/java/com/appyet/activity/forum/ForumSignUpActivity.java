/*
 * Reuses the sign-in form under the sign-up title. send first registers the user, and only on
 * success runs the inherited sign-in with the same name and password.
 */
package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.api.ForumService.ServiceResult;

/**
 * Signs up at the module's forum (ARG_MODULE_ID): adds a user of the name and password given, then signs in
 * as that user (ForumSignInActivity); the result is 1 once signed in.
 */
public class ForumSignUpActivity extends ForumSignInActivity {

	public ForumSignUpActivity() {
		super(R.string.sign_up);
	}

	@Override
	protected ServiceResult<String> send(String[] values) {
		ServiceResult<String> result = appContext.forumService.register(moduleId, values[0], values[1]);
		// A failed registration is returned as is, so the form shows the server's message about
		// the registration.
		return result.success ? super.send(values) : result;
	}
}
