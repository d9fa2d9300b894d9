/*
 * Holds one instance, created with the class, and a DownloadTracker built over a
 * DefaultDownloadIndex on ExoPlayer's database. initDownloadManager must run before
 * getExoDownloadTracker is used, and each call replaces the tracker with a new one.
 */
package com.appyet.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;

/**
 * The app's one holder of the media downloads: its tracker reads ExoPlayer's download index.
 */
public class ExoDownLoadManger {

	private static final ExoDownLoadManger SINGLE = new ExoDownLoadManger();

	private DownloadTracker downloadTracker;

	public static ExoDownLoadManger getSingle() {
		return SINGLE;
	}

	public void initDownloadManager(Context context) {
		downloadTracker = new DownloadTracker(new DefaultDownloadIndex(new ExoDatabaseProvider(context)));
	}

	/** Null until initDownloadManager has run. */
	public DownloadTracker getExoDownloadTracker() {
		return downloadTracker;
	}
}
