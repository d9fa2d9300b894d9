package com.appyet.manager;

import com.appyet.metadata.MetadataSetting;

/**
 * How the app navigates between modules (the metadata's NavigationMode: 1 drawer, 2 search bar).
 */
public class NavigationSettings {
	private final MetadataSetting setting;

	public NavigationSettings(MetadataSetting setting) {
		this.setting = setting;
	}

	public int getNavigationMode() {
		try {
			return Integer.parseInt(setting.NavigationMode);
		} catch (Exception e) {
			return 1;
		}
	}
}
