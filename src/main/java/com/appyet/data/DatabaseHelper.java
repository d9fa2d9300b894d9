/*
 * Owns the SQLite file app.db at schema version 1. On first open, onCreate creates the Module,
 * Feed and FeedItem tables and copies every metadata module and feed into them, so the metadata
 * passed to the constructor must already be loaded. Feed items start empty. Their UNIQUE (FeedId,
 * Guid) constraint means one feed cannot hold two items with the same guid.
 */
package com.appyet.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.appyet.metadata.Metadata;
import com.appyet.metadata.MetadataModule;
import com.appyet.metadata.MetadataModuleFeed;

/**
 * The app's database: modules, feeds and feed items, made on first start from the module metadata.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final Metadata metadata;

	public DatabaseHelper(Context context, Metadata metadata) {
		super(context, "app.db", null, 1);
		this.metadata = metadata;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ModuleId is a plain INTEGER PRIMARY KEY that takes its value from the metadata, while
		// Feed and FeedItem ids come from AUTOINCREMENT.
		db.execSQL("CREATE TABLE Module (ModuleId INTEGER PRIMARY KEY, Guid TEXT, Name TEXT, Type TEXT, Icon TEXT, Layout TEXT, GroupName TEXT, "
				+ "JsonData TEXT, IsCreatedByUser INTEGER NOT NULL DEFAULT 0, IsStickyOnTop INTEGER NOT NULL DEFAULT 0, "
				+ "IsHomeLauncherVisible INTEGER NOT NULL DEFAULT 1, SortOrder INTEGER)");
		db.execSQL("CREATE TABLE Feed (FeedId INTEGER PRIMARY KEY AUTOINCREMENT, ModuleId INTEGER NOT NULL, Title TEXT, Link TEXT, FavIcon TEXT, "
				+ "IsModuleImageDefault INTEGER NOT NULL DEFAULT 0, IsShowPublisher INTEGER NOT NULL DEFAULT 1, IsShowPubDate INTEGER NOT NULL DEFAULT 1)");
		db.execSQL("CREATE TABLE FeedItem (FeedItemId INTEGER PRIMARY KEY AUTOINCREMENT, FeedId INTEGER NOT NULL, Guid TEXT, Title TEXT, Link TEXT, "
				+ "Snippet TEXT, PubDate INTEGER, IsRead INTEGER NOT NULL DEFAULT 0, IsStar INTEGER NOT NULL DEFAULT 0, Thumbnail TEXT, Thumbnail1 TEXT, "
				+ "Thumbnail2 TEXT, ThumbnailMD5 TEXT, EnclosureLink TEXT, EnclosureType TEXT, EnclosureDuration INTEGER, "
				+ "EnclosureCurrentPosition INTEGER, MediaUrl TEXT, ArticleStatus INTEGER NOT NULL DEFAULT 0, UNIQUE (FeedId, Guid))");
		// SortOrder follows the metadata order: the first module gets 0, the second 1, and so on.
		int order = 0;
		for (MetadataModule m : metadata.MetadataModules) {
			ContentValues v = new ContentValues();
			v.put("ModuleId", m.Id);
			v.put("Guid", m.Guid);
			v.put("Name", m.Name);
			v.put("Type", m.Type);
			v.put("Icon", m.Icon);
			v.put("Layout", m.Layout);
			v.put("GroupName", m.GroupName);
			v.put("JsonData", m.JsonData);
			v.put("IsHomeLauncherVisible", m.IsHomeLauncherVisible);
			v.put("SortOrder", order++);
			// insert returns -1 instead of throwing when a row is refused, for example a duplicate
			// ModuleId, and the loop goes on with the next module.
			db.insert("Module", null, v);
		}
		for (MetadataModuleFeed f : metadata.MetadataModuleFeeds) {
			ContentValues v = new ContentValues();
			v.put("ModuleId", f.ModuleId);
			v.put("Title", f.Title);
			v.put("Link", f.Link);
			// Only module, title and link come from the metadata. The other columns take their
			// defaults, so publisher and date are shown and the module image is not the default.
			db.insert("Feed", null, v);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
