/*
 * Answers module lookups from two sources: the Metadata object for guid, type, Twitter settings
 * and app flags, and FeedService for database modules by id. Each lookup is a linear scan that
 * returns the first match or null, and getModule reads the whole Module table again on every call.
 */
package com.appyet.manager;

import com.appyet.data.FeedService;
import com.appyet.data.Module;
import com.appyet.metadata.Metadata;
import com.appyet.metadata.MetadataModule;
import com.appyet.metadata.MetadataModuleTwitter;

/**
 * Finds modules: in the metadata by guid or type, in the database by id.
 */
public class ModuleManager {

	private final Metadata metadata;
	private final FeedService feedService;

	public ModuleManager(Metadata metadata, FeedService feedService) {
		this.metadata = metadata;
		this.feedService = feedService;
	}

	public Module getModule(Long moduleId) {
		for (Module module : feedService.getModules()) {
			// Compares boxed Longs with equals; ids read by getModules are never null, so a null
			// moduleId matches nothing.
			if (module.getModuleId().equals(moduleId)) {
				return module;
			}
		}
		return null;
	}

	public MetadataModule getModuleByGuid(String guid) {
		for (MetadataModule m : metadata.MetadataModules) {
			if (m.Guid != null && m.Guid.equals(guid)) {
				return m;
			}
		}
		return null;
	}

	public MetadataModule getModuleByType(String type) {
		for (MetadataModule m : metadata.MetadataModules) {
			// The argument is the receiver, so a module with a null Type is skipped while a null
			// type argument throws NullPointerException.
			if (type.equals(m.Type)) {
				return m;
			}
		}
		return null;
	}

	public MetadataModuleTwitter getTwitterMetadata(String guid) {
		MetadataModule module = getModuleByGuid(guid);
		for (MetadataModuleTwitter t : metadata.MetadataModuleTwitters) {
			// Matches by the metadata module's numeric Id, not by guid; for an unknown guid,
			// module is null and the scan ends returning null.
			if (module != null && t.ModuleId == module.Id) {
				return t;
			}
		}
		return null;
	}

	public boolean isExploreEnabled() {
		return metadata.MetadataSetting.IsAllowExploreFeed;
	}

	/** 1: search in the options menu; 2: search field in the app bar. */
	public int getLayoutStyle() {
		return metadata.MetadataSetting.LayoutStyle;
	}
}
