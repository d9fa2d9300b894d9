package com.appyet.activity.forum;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;

/**
 * A screen of the module ARG_MODULE_ID's forum that names the forum (its address) under the title
 * the subclass gives.
 */
public abstract class ForumModuleActivity extends AppCompatActivity {
	private final int title;

	protected ForumModuleActivity(int title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
		TextView text = new TextView(this);
		text.setText(((ApplicationContext) getApplicationContext()).forumService.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0)).url);
		setContentView(text);
	}
}
