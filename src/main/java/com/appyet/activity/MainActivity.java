package com.appyet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appyet.activity.forum.ForumConversationActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.metadata.MetadataModule;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.activity.ActivityCallback;
import app.core.config.ImageSettings;
import app.forum.topic.ForumAccountFragment;
import app.forum.topic.ForumBrowseHostFragment;
import app.forum.topic.ForumTopicFragment;
import app.forum.topic.ForumTopicHostFragment;

/**
 * The one host of the app's screens: toolbar, app bar and the frame the module screens go into.
 */
public class MainActivity extends AppCompatActivity implements ForumTopicFragment.OnForumSelectedListener {
	private Toolbar toolbar;
	private ActivityCallback activityCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	/**
	 * Shows the screen of a module. A Forum module shows its forum tree, or the topic list in the
	 * display mode its metadata Layout names (Subscribed, Timeline, Unread ...), or its account (Account).
	 */
	public void openModule(String type, long moduleId, String guid, boolean addToBackStack, boolean animate) {
		Fragment fragment = null;
		Bundle args = new Bundle();
		if ("Forum".equals(type)) {
			String layout = null;
			for (MetadataModule module : ((ApplicationContext) getApplicationContext()).metadata.MetadataModules) {
				if (module.Id == moduleId) layout = module.Layout;
			}
			if (layout == null || layout.equals(ImageSettings.DisplayMode.Browse.name())) {
				fragment = new ForumBrowseHostFragment();
				args.putLong("ModuleId", moduleId);
			} else if (layout.equals("Account")) {
				fragment = new ForumAccountFragment();
				args.putLong("ARG_MODULE_ID", moduleId);
			} else {
				fragment = new ForumTopicHostFragment();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putSerializable("ARG_DISPLAY_MODE", ImageSettings.DisplayMode.valueOf(layout));
			}
		}
		if (fragment == null) {
			return;
		}
		fragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment, type);
		if (addToBackStack) transaction.addToBackStack(type);
		transaction.commit();
	}

	/**
	 * Shows the module's screen again, afresh. The shown screen goes first: a screen that looks its
	 * views up in the activity (the forum account) must not find the old ones.
	 */
	public void reloadModule(boolean animate, boolean addToBackStack, long moduleId) {
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_frame);
		if (shown != null) getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
		for (MetadataModule module : ((ApplicationContext) getApplicationContext()).metadata.MetadataModules) {
			if (module.Id == moduleId) openModule(module.Type, moduleId, module.Guid, addToBackStack, animate);
		}
	}

	/** Sign-in (3) and sign-up (7), started by the module's screen through this activity, reload that screen (its request 111). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_frame);
		if ((requestCode == 3 || requestCode == 7) && fragment != null) {
			fragment.onActivityResult(111, resultCode, data);
		}
	}

	/** Opens the topic the list handed over (forumState.selectedItem). */
	@Override
	public void openForum(Long moduleId, String forumId, String topicId) {
		Intent intent = new Intent(this, ForumConversationActivity.class);
		intent.putExtra("ARG_MODULE_ID", (long) moduleId);
		intent.putExtra("ARG_FORUM_ID", forumId);
		intent.putExtra("ARG_TOPIC_ID", topicId);
		startActivity(intent);
	}

	public void setActivityCallback(ActivityCallback activityCallback) {
		this.activityCallback = activityCallback;
	}

	@Override
	public void onBackPressed() {
		if (activityCallback != null && activityCallback.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	public boolean isToolbarShown() {
		return toolbar.getVisibility() == View.VISIBLE;
	}

	public void hideToolbar(Runnable done) {
		toolbar.setVisibility(View.GONE);
		if (done != null) done.run();
	}

	public void showToolbar(Runnable done) {
		toolbar.setVisibility(View.VISIBLE);
		if (done != null) done.run();
	}
}
