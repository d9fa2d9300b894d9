/*
 * Builds a user name and password form. send logs in through forumService and reloads the module's
 * account, and the attempt counts as successful only if the module then reports itself signed in.
 * Only then are the credentials stored in accountStore. ForumSignUpActivity reuses this send after
 * registering.
 */
package com.appyet.activity.forum;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.api.ForumService.ServiceResult;
import app.core.data.model.ForumModule;
import app.core.util.ErrorLogger;

/**
 * Signs in to the module's forum (ARG_MODULE_ID); on success the account is kept for the next
 * start and the result is 1.
 */
public class ForumSignInActivity extends ForumFormActivity {

	public ForumSignInActivity() {
		this(R.string.forum_sign_in);
	}

	/** The form under that title, its button named alike. */
	protected ForumSignInActivity(int title) {
		// Title and button share one resource id. The hint order puts the user name at values[0]
		// and the password at values[1].
		super(title, title, R.string.forum_user_name, R.string.forum_password);
	}

	@Override
	protected ServiceResult<String> send(String[] values) {
		ServiceResult<String> result = new ServiceResult<>();
		ForumModule module = appContext.forumService.getModule(moduleId);
		try {
			appContext.forumService.login(values[0], values[1]);
			appContext.forumService.loadAccount(moduleId);
			// A login that throws nothing can still fail, because the module's signed-in state
			// decides. When it is false, message stays null and the form shows the standard error.
			result.success = module.isSignedIn();
			if (result.success) appContext.accountStore.setCredentials(module, values[0], values[1]);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// After a failed attempt, the service logs in again with the credentials accountStore
			// holds for the module, and the exception's message is passed on for the form to show.
			appContext.forumService.login(appContext.accountStore.getUsername(module), appContext.accountStore.getPassword(module));
			result.message = ex.getMessage();
		}
		return result;
	}
}
