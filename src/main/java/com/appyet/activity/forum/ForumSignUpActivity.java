package com.appyet.activity.forum;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * The forum's sign-up (ARG_MODULE_ID): the stand-in forum has no sign-up call, so the screen names the forum to sign up at.
 */
public class ForumSignUpActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sign_up);
		TextView text = new TextView(this);
		text.setText(((ApplicationContext) getApplicationContext()).forumService.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0)).url);
		setContentView(text);
	}
}
