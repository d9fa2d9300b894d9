package com.appyet.activity.forum;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The forum's statistics (ARG_MODULE_ID).
 */
public class ForumStatisticsActivity extends AppCompatActivity {
}
