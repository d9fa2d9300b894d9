package com.appyet.manager;

import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.metadata.MetadataModule;

/**
 * The app's modules, as the metadata names them.
 */
public class ModuleManager {
	private final ApplicationContext context;

	public ModuleManager(ApplicationContext context) {
		this.context = context;
	}

	public Module getModule(Long moduleId) {
		for (MetadataModule m : context.metadata.MetadataModules) {
			if (moduleId != null && m.Id == moduleId) {
				Module module = new Module();
				module.ModuleId = m.Id;
				module.Guid = m.Guid;
				module.Name = m.Name;
				module.Type = m.Type;
				return module;
			}
		}
		return null;
	}
}
