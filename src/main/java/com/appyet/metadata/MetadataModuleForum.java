/*
 * Links a forum address to a module through ModuleId, matching MetadataModule.Id.
 */
package com.appyet.metadata;

/**
 * The forum a Forum module reads: its server address.
 */
public class MetadataModuleForum {
	public long ModuleId;
	public String Url;
}
