/*
 * Base of the forum screens. onCreate fetches the shared ApplicationContext, reads the module id
 * and sets the subclass's title, and only then calls show. show can therefore use appContext and
 * moduleId and can replace the title.
 */
package com.appyet.activity.forum;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;

/**
 * A screen of the module ARG_MODULE_ID's forum under the title the subclass gives, showing what the subclass shows.
 */
public abstract class ForumModuleActivity extends AppCompatActivity {
	protected ApplicationContext appContext;
	protected long moduleId;
	private final int title;

	protected ForumModuleActivity(int title) {
		this.title = title;
	}

	/** Shows the screen's content. */
	protected abstract void show();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getApplicationContext();
		// Without the extra, the module id is 0.
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		setTitle(title);
		show();
	}
}
