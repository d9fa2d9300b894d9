package com.appyet.activity.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.api.ForumService.ServiceResult;
import app.helper.BackgroundTask;

/**
 * Starts a conversation in the module ARG_MODULE_ID with the users named (comma separated); the
 * result is 1 once it is started.
 */
public class ForumNewConversationActivity extends AppCompatActivity {
	private ApplicationContext appContext;
	private EditText recipients;
	private EditText subject;
	private EditText body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getApplicationContext();
		setTitle(R.string.new_conversation);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		recipients = new EditText(this);
		recipients.setHint(R.string.forum_recipients);
		subject = new EditText(this);
		subject.setHint(R.string.forum_subject);
		body = new EditText(this);
		body.setHint(R.string.forum_message);
		body.setMinLines(4);
		Button post = new Button(this);
		post.setText(R.string.forum_post);
		post.setOnClickListener(v -> new PostTask().execute());
		layout.addView(recipients);
		layout.addView(subject);
		layout.addView(body);
		layout.addView(post);
		setContentView(layout);
	}

	private class PostTask extends BackgroundTask<Void, Void, ServiceResult<String>> {
		private final String[] to = recipients.getText().toString().split(",");
		private final String title = subject.getText().toString();
		private final String text = body.getText().toString();

		@Override
		protected ServiceResult<String> doInBackground(Void... params) {
			return appContext.forumService.newConversation(getIntent().getLongExtra("ARG_MODULE_ID", 0), to, title, text);
		}

		@Override
		protected void onPostExecute(ServiceResult<String> result) {
			if (result.success) {
				setResult(1);
				finish();
			} else {
				Toast.makeText(ForumNewConversationActivity.this, TextUtils.isEmpty(result.message) ? getString(R.string.standard_error_message) : result.message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
