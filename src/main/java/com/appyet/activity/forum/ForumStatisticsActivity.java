/*
 * Inflates a layout with a toolbar and a frame and makes the toolbar the action bar, which is
 * where the fragment's refresh item appears. A StatisticsFragment goes into the frame with only
 * the module id passed on.
 */
package com.appyet.activity.forum;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.forum.topic.StatisticsFragment;

/**
 * The forum totals of the module ARG_MODULE_ID: StatisticsFragment under a toolbar that holds its
 * refresh item.
 */
public class ForumStatisticsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_statistics_activity);
		setSupportActionBar(findViewById(R.id.toolbar));
		setTitle(R.string.statistics);
		// On recreation the fragment manager restores the fragment itself, so the fragment is
		// added only on first creation.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			// Without the extra, the fragment gets module id 0.
			args.putLong("ARG_MODULE_ID", getIntent().getLongExtra("ARG_MODULE_ID", 0));
			StatisticsFragment fragment = new StatisticsFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.forum_statistics_frame, fragment, "StatisticsFragment").commit();
		}
	}
}
