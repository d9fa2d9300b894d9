/*
 * Reads ExoPlayer's DownloadIndex: getDownload looks up one download by id, and getDownloadIds
 * walks the whole index through a DownloadCursor. Both log an IOException through ErrorLogger
 * instead of throwing, so a read failure looks like a missing download or a shorter list.
 */
package com.appyet.exoplayer;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadIndex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.util.ErrorLogger;

/**
 * The state of each media download, keyed by the media's URL (the download's id).
 */
public class DownloadTracker {

	private final DownloadIndex downloadIndex;

	public DownloadTracker(DownloadIndex downloadIndex) {
		this.downloadIndex = downloadIndex;
	}

	/** Null when the media has no download. */
	public Download getDownload(String id) {
		try {
			return downloadIndex.getDownload(id);
		} catch (IOException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/** The ids of every download, whatever its state. */
	public List<String> getDownloadIds() {
		List<String> ids = new ArrayList<>();
		// try-with-resources closes the cursor even when reading fails; ids collected before the
		// failure are still returned.
		try (DownloadCursor cursor = downloadIndex.getDownloads()) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getDownload().request.id);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return ids;
	}
}
