/*
 * Fetches each feed over HTTP in a background task, for one module or for all, and parses the
 * response with an XmlPullParser into ContentValues rows passed to FeedService.addFeedItem. Only
 * rows actually stored are counted; the total goes into pendingCount on the main thread, then a
 * broadcast on app.refreshAction, limited to this package, carries the module id if any and the
 * forced flag so screens can reload. While a sync runs, pendingCount still holds the previous
 * sync's count.
 */
package com.appyet.manager;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Xml;

import com.appyet.context.ApplicationContext;
import com.appyet.data.Feed;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.core.util.ErrorLogger;
import app.helper.BackgroundTask;

/**
 * Fetches the feeds (RSS 2.0) from their addresses, stores their new items and tells the screens by the refresh broadcast.
 */
public class SyncManager {

	private final ApplicationContext app;
	private int pendingCount;

	public SyncManager(ApplicationContext app) {
		this.app = app;
	}

	/** New items stored by the last sync. */
	public int getPendingCount() {
		return pendingCount;
	}

	/** Syncs the feeds of one module, or of all when moduleId is null, in the background. */
	public void sync(final Long moduleId, final boolean forced) {
		new BackgroundTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				int added = 0;
				for (Feed feed : app.feedService.getFeeds()) {
					if (moduleId == null || moduleId.equals(feed.getModuleId())) {
						// A feed that cannot be fetched or read is skipped; the others still sync.
						try {
							added += fetch(feed);
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}
				}
				return added;
			}

			@Override
			protected void onPostExecute(Integer added) {
				// Set before the broadcast, so a receiver calling getPendingCount sees this sync's
				// count.
				pendingCount = added;
				Intent intent = new Intent(app.refreshAction).setPackage(app.getPackageName());
				if (moduleId != null) {
					intent.putExtra("moduleid", moduleId);
				}
				intent.putExtra("forced", forced);
				app.sendBroadcast(intent);
			}
		}.execute();
	}

	private int fetch(Feed feed) throws Exception {
		URLConnection connection = new URL(feed.getLink()).openConnection();
		// A connect or a read taking over 15 seconds throws, and sync skips this feed.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		int added = 0;
		try (InputStream in = connection.getInputStream()) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			ContentValues item = null;
			// item is the row being built and is null outside an item element, so title, link and
			// other tags of the channel itself are ignored.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG && "item".equals(name)) {
					item = new ContentValues();
					item.put("FeedId", feed.getFeedId());
				} else if (event == XmlPullParser.START_TAG && item != null) {
					if ("enclosure".equals(name)) {
						item.put("EnclosureLink", parser.getAttributeValue(null, "url"));
						item.put("EnclosureType", parser.getAttributeValue(null, "type"));
						item.put("MediaUrl", parser.getAttributeValue(null, "url"));
					} else if ("thumbnail".equals(name)) {
						item.put("Thumbnail", parser.getAttributeValue(null, "url"));
						item.put("ThumbnailMD5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(item.getAsString("Thumbnail").getBytes()))));
					} else if ("duration".equals(name)) {
						int seconds = 0;
						// Reads h:mm:ss, mm:ss or plain seconds: "1:02:03" gives (1*60+2)*60+3 =
						// 3723 seconds.
						for (String part : parser.nextText().trim().split(":")) {
							seconds = seconds * 60 + Integer.parseInt(part);
						}
						item.put("EnclosureDuration", seconds);
					} else if ("title".equals(name) || "link".equals(name) || "guid".equals(name)) {
						// Capitalises the tag into its column name: title becomes Title, link
						// Link, guid Guid.
						item.put(Character.toUpperCase(name.charAt(0)) + name.substring(1), parser.nextText().trim());
					} else if ("description".equals(name)) {
						item.put("Snippet", parser.nextText().trim());
					} else if ("pubDate".equals(name)) {
						// Parses RFC 822 style dates with English day and month names from
						// Locale.US and stores them as epoch milliseconds.
						item.put("PubDate", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(parser.nextText().trim()).getTime());
					}
				} else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
					// A missing guid falls back to the link, giving addFeedItem a key to spot
					// items stored before.
					if (!item.containsKey("Guid")) {
						item.put("Guid", item.getAsString("Link"));
					}
					if (app.feedService.addFeedItem(item)) {
						added++;
					}
					item = null;
				}
			}
		}
		return added;
	}
}
