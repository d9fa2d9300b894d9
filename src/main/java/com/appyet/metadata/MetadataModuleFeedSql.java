/*
 * Links a query string to a module through ModuleId, matching MetadataModule.Id.
 */
package com.appyet.metadata;

/**
 * The SQL a FeedQuery module lists its items with.
 */
public class MetadataModuleFeedSql {
	public long ModuleId;
	public String Query;
}
