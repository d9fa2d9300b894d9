/*
 * Links a feed's title and address to a module through ModuleId, matching MetadataModule.Id.
 */
package com.appyet.metadata;

/**
 * The feed a Feed or FeedGroup module reads, and its address.
 */
public class MetadataModuleFeed {
	public long ModuleId;
	public String Title;
	public String Link;
}
