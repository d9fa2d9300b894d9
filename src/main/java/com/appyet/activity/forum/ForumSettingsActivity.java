package com.appyet.activity.forum;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * The forum account's settings (ARG_MODULE_ID): the screen names the forum they belong to.
 */
public class ForumSettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings);
		TextView text = new TextView(this);
		text.setText(((ApplicationContext) getApplicationContext()).forumService.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0)).url);
		setContentView(text);
	}
}
