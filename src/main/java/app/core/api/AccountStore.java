/*
 * Keeps one forum account per server in a private preferences file, with each value under the
 * forum's url plus a suffix (#username, #password, #auth, #session). Two modules that point at the
 * same address therefore share one account. Reads give null when nothing was stored. Writes use
 * apply, so they reach disk in the background.
 */
package app.core.api;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.data.model.ForumModule;

/**
 * The forum account kept on the device, per forum address: the credentials last signed in with
 * and the session cookies the server set.
 */
public class AccountStore {
	private final SharedPreferences preferences;

	public AccountStore(Context context) {
		preferences = context.getSharedPreferences("forum_account", Context.MODE_PRIVATE);
	}

	public String getUsername(ForumModule module) {
		return preferences.getString(module.url + "#username", null);
	}

	public String getPassword(ForumModule module) {
		return preferences.getString(module.url + "#password", null);
	}

	/**
	 * Both values go in one edit, so they are written together. Passing null for both removes the
	 * stored pair.
	 */
	public void setCredentials(ForumModule module, String username, String password) {
		preferences.edit().putString(module.url + "#username", username).putString(module.url + "#password", password).apply();
	}

	public String getAuthCookie(ForumModule module) {
		return preferences.getString(module.url + "#auth", null);
	}

	public void setAuthCookie(ForumModule module, String cookie) {
		preferences.edit().putString(module.url + "#auth", cookie).apply();
	}

	public String getSessionCookie(ForumModule module) {
		return preferences.getString(module.url + "#session", null);
	}

	public void setSessionCookie(ForumModule module, String cookie) {
		preferences.edit().putString(module.url + "#session", cookie).apply();
	}
}
