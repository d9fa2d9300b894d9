/*
 * Groups the parsed metadata: one MetadataSetting plus lists of modules and of per-module records,
 * which point at MetadataModule.Id through their ModuleId. Every field starts non-null and empty,
 * so scans such as ModuleManager's work before anything is filled in.
 */
package com.appyet.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's module metadata, read at start from the asset metadata.json.
 */
public class Metadata {
	public MetadataSetting MetadataSetting = new MetadataSetting();
	public List<MetadataModule> MetadataModules = new ArrayList<>();
	public List<MetadataModuleFeed> MetadataModuleFeeds = new ArrayList<>();
	public List<MetadataModuleFeedSql> MetadataModuleFeedSqls = new ArrayList<>();
	public List<MetadataModuleTwitter> MetadataModuleTwitters = new ArrayList<>();
	public List<MetadataModuleForum> MetadataModuleForums = new ArrayList<>();
}
