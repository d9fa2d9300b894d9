package com.appyet.activity.forum;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.data.model.ForumModule;
import app.core.util.ErrorLogger;
import app.helper.BackgroundTask;

/**
 * Signs in to the module's forum (ARG_MODULE_ID); on success the account is kept for the next
 * start and the result is 1.
 */
public class ForumSignInActivity extends AppCompatActivity {
	private ApplicationContext appContext;
	private long moduleId;
	private EditText userName;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getApplicationContext();
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		setTitle(R.string.forum_sign_in);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		userName = new EditText(this);
		userName.setHint(R.string.forum_user_name);
		password = new EditText(this);
		password.setHint(R.string.forum_password);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button signIn = new Button(this);
		signIn.setText(R.string.forum_sign_in);
		signIn.setOnClickListener(v -> new SignInTask(userName.getText().toString(), password.getText().toString()).execute());
		layout.addView(userName);
		layout.addView(password);
		layout.addView(signIn);
		setContentView(layout);
	}

	private class SignInTask extends BackgroundTask<Void, Void, String> {
		private final String user;
		private final String pass;
		private boolean signedIn;

		SignInTask(String user, String pass) {
			this.user = user;
			this.pass = pass;
		}

		@Override
		protected String doInBackground(Void... params) {
			ForumModule module = appContext.forumService.getModule(moduleId);
			try {
				appContext.forumService.login(user, pass);
				appContext.forumService.loadAccount(moduleId);
				signedIn = module.isSignedIn();
				if (signedIn) appContext.accountStore.setCredentials(module, user, pass);
				return null;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				appContext.forumService.login(appContext.accountStore.getUsername(module), appContext.accountStore.getPassword(module));
				return ex.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String message) {
			if (signedIn) {
				setResult(1);
				finish();
			} else {
				Toast.makeText(ForumSignInActivity.this, TextUtils.isEmpty(message) ? getString(R.string.standard_error_message) : message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
