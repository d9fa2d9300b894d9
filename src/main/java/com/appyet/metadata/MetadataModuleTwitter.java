/*
 * Links a timeline's settings to a module through ModuleId, which ModuleManager.getTwitterMetadata
 * matches against MetadataModule.Id.
 */
package com.appyet.metadata;

/**
 * The timeline a Twitter module shows.
 */
public class MetadataModuleTwitter {
	public long ModuleId;
	public String ConsumerKey;
	public String ConsumerSecret;
	public String TimelineType;
	public String TimelineTypeValue1;
	public String TimelineTypeValue2;
}
