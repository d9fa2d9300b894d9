/*
 * Wraps the app's SQLite database through DatabaseHelper: module and feed reads build Module and
 * Feed objects from cursors, and writes are ContentValues updates, inserts and deletes. Every item
 * list passes through getItems, which wraps any select in an outer query ordered by PubDate and
 * joins each row to its Feed from a fresh getFeeds call. Unread counts come from a subquery per
 * feed, so they always follow the current rows. Several methods splice a module's SQL into their
 * own statements, so that SQL must be a plain SELECT yielding FeedItem's columns.
 */
package com.appyet.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and changes the modules, feeds and feed items of the app's database.
 */
public class FeedService {

	private final DatabaseHelper db;

	public FeedService(DatabaseHelper db) {
		this.db = db;
	}

	public List<Module> getModules() {
		List<Module> modules = new ArrayList<>();
		// The SELECT's column order matches the Module constructor's parameters by index; the flag
		// columns hold 0 or 1 and only 1 counts as true.
		try (Cursor c = db.getReadableDatabase().rawQuery("SELECT ModuleId, Guid, Name, Type, Icon, Layout, GroupName, JsonData, IsCreatedByUser, "
				+ "IsStickyOnTop, IsHomeLauncherVisible FROM Module ORDER BY SortOrder", null)) {
			while (c.moveToNext()) {
				modules.add(new Module(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
						c.getString(6), c.getString(7), c.getInt(8) == 1, c.getInt(9) == 1, c.getInt(10) == 1));
			}
		}
		return modules;
	}

	public List<Feed> getFeeds() {
		List<Feed> feeds = new ArrayList<>();
		// The correlated subquery counts the feed's items with IsRead = 0 and becomes the Feed's
		// unread count; a feed with no items gets 0.
		try (Cursor c = db.getReadableDatabase().rawQuery("SELECT f.FeedId, f.ModuleId, f.Title, f.Link, f.FavIcon, f.IsModuleImageDefault, "
				+ "f.IsShowPublisher, f.IsShowPubDate, (SELECT COUNT(*) FROM FeedItem i WHERE i.FeedId = f.FeedId AND i.IsRead = 0) "
				+ "FROM Feed f ORDER BY f.FeedId", null)) {
			while (c.moveToNext()) {
				feeds.add(new Feed(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5) == 1,
						c.getInt(6) == 1, c.getInt(7) == 1, c.getInt(8)));
			}
		}
		return feeds;
	}

	/** Unread items per module. */
	public Map<Long, Integer> getUnreadCounts() {
		Map<Long, Integer> unread = new HashMap<>();
		for (Feed feed : getFeeds()) {
			// Sums per module: two feeds of module 5 with 3 and 4 unread items give the entry 5 ->
			// 7.
			unread.merge(feed.getModuleId(), feed.getUnreadCount(), Integer::sum);
		}
		return unread;
	}

	/** Unread items among those a module's or feed group's SQL selects. */
	public long countQuery(String sql) {
		// The wrapped sql must yield an IsRead column; the 0 fallback covers a cursor with no row.
		try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM (" + sql + ") WHERE IsRead = 0", null)) {
			return c.moveToFirst() ? c.getLong(0) : 0;
		}
	}

	/** Stores a fetched item unless its feed already has one with the same Guid; true when stored. */
	public boolean addFeedItem(ContentValues item) {
		// With CONFLICT_IGNORE a row breaking a table constraint is skipped and the call returns
		// -1, which becomes false; SyncManager counts only true results as new items.
		return db.getWritableDatabase().insertWithOnConflict("FeedItem", null, item, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/** Marks every item read. */
	public void markAllItemsRead() {
		// A null where clause makes the update touch every FeedItem row.
		markRead(null, null);
	}

	/** Marks the items of a module's feeds read. */
	public void markModuleItemsRead(Long moduleId) {
		markRead("FeedId IN (SELECT FeedId FROM Feed WHERE ModuleId = ?)", new String[] { String.valueOf(moduleId) });
	}

	/** Marks the items a module's SQL selects read. */
	public void markQueryItemsRead(String sql) {
		// The wrapped sql must yield a FeedItemId column; its rows pick the items updated.
		markRead("FeedItemId IN (SELECT FeedItemId FROM (" + sql + "))", null);
	}

	/**
	 * Shared by the three mark methods: sets IsRead to 1 on the rows matching where with its args,
	 * or on all rows when where is null.
	 */
	private void markRead(String where, String[] args) {
		ContentValues v = new ContentValues();
		v.put("IsRead", 1);
		db.getWritableDatabase().update("FeedItem", v, where, args);
	}

	public void setModuleSticky(Long moduleId, boolean sticky) {
		ContentValues v = new ContentValues();
		// The boolean is stored as 1 or 0, which getModules reads back with == 1.
		v.put("IsStickyOnTop", sticky);
		db.getWritableDatabase().update("Module", v, "ModuleId = ?", new String[] { String.valueOf(moduleId) });
	}

	/** Removes a module and, unless kept, its feeds and their items. */
	public void unsubscribeModule(Long moduleId, boolean keepItems) {
		SQLiteDatabase w = db.getWritableDatabase();
		String[] id = { String.valueOf(moduleId) };
		// Items go first because their delete finds them through the module's Feed rows; with the
		// feeds deleted first the subquery would match nothing and the items would stay.
		if (!keepItems) {
			w.delete("FeedItem", "FeedId IN (SELECT FeedId FROM Feed WHERE ModuleId = ?)", id);
			w.delete("Feed", "ModuleId = ?", id);
		}
		// When keepItems is true only this row goes; the module's feeds and items stay until
		// refreshFeeds removes orphaned feeds along with their items.
		w.delete("Module", "ModuleId = ?", id);
	}

	/** Drops the feeds whose module is gone, with their items. */
	public void refreshFeeds() {
		SQLiteDatabase w = db.getWritableDatabase();
		// Same order as in unsubscribeModule: items first, while their orphaned Feed rows still
		// exist to find them.
		w.delete("FeedItem", "FeedId IN (SELECT FeedId FROM Feed WHERE ModuleId NOT IN (SELECT ModuleId FROM Module))", null);
		w.delete("Feed", "ModuleId NOT IN (SELECT ModuleId FROM Module)", null);
	}

	/** The items of a module's feeds, newest first. */
	public List<FeedItem> getModuleItems(Long moduleId) {
		return getItems("SELECT * FROM FeedItem WHERE FeedId IN (SELECT FeedId FROM Feed WHERE ModuleId = ?)", new String[] { String.valueOf(moduleId) });
	}

	/** The items a module's SQL selects, newest first. */
	public List<FeedItem> getQueryItems(String sql) {
		return getItems(sql, null);
	}

	/** The items whose media is among the given URLs, newest first. */
	public List<FeedItem> getItemsByMediaUrls(List<String> mediaUrls) {
		// An empty IN () list is not valid SQL, so an empty list returns at once without a query.
		if (mediaUrls.isEmpty()) {
			return new ArrayList<>();
		}
		// One placeholder per URL, bound in list order: three URLs give "IN (?,?,?)".
		return getItems("SELECT * FROM FeedItem WHERE MediaUrl IN (" + TextUtils.join(",", Collections.nCopies(mediaUrls.size(), "?")) + ")",
				mediaUrls.toArray(new String[0]));
	}

	private List<FeedItem> getItems(String sql, String[] args) {
		// Feeds are loaded once per call into a map by id, so each row's Feed is a map lookup; an
		// item whose FeedId has no Feed row gets a null feed.
		Map<Long, Feed> feeds = new HashMap<>();
		for (Feed feed : getFeeds()) {
			feeds.put(feed.getFeedId(), feed);
		}
		List<FeedItem> items = new ArrayList<>();
		// The outer query sets newest-first order whatever the inner sql sorts by; in SQLite, rows
		// with a NULL PubDate come last under DESC.
		try (Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM (" + sql + ") ORDER BY PubDate DESC", args)) {
			while (c.moveToNext()) {
				// Columns are read by name with getColumnIndexOrThrow, so the inner SQL must keep
				// FeedItem's column names; a missing one throws IllegalArgumentException.
				FeedItem item = new FeedItem(c.getLong(c.getColumnIndexOrThrow("FeedItemId")), feeds.get(c.getLong(c.getColumnIndexOrThrow("FeedId"))),
						string(c, "Title"), string(c, "Snippet"), c.isNull(c.getColumnIndexOrThrow("PubDate")) ? null
						: new Date(c.getLong(c.getColumnIndexOrThrow("PubDate"))), integer(c, "IsRead") == 1, integer(c, "IsStar") == 1);
				item.setThumbnails(string(c, "Thumbnail"), string(c, "Thumbnail1"), string(c, "Thumbnail2"), string(c, "ThumbnailMD5"));
				item.setEnclosure(string(c, "EnclosureLink"), string(c, "EnclosureType"), integer(c, "EnclosureDuration"),
						integer(c, "EnclosureCurrentPosition"), string(c, "MediaUrl"));
				// The column is an ordinal into ArticleStatusEnum; a value outside 0 to 2 throws
				// ArrayIndexOutOfBoundsException.
				item.setArticleStatus(FeedItem.ArticleStatusEnum.values()[integer(c, "ArticleStatus")]);
				items.add(item);
			}
		}
		return items;
	}

	private static String string(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	/**
	 * Returns null for NULL columns, so optional fields such as EnclosureDuration stay null
	 * instead of becoming 0.
	 */
	private static Integer integer(Cursor c, String column) {
		int i = c.getColumnIndexOrThrow(column);
		return c.isNull(i) ? null : c.getInt(i);
	}
}
