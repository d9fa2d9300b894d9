/*
 * Plain fields filled from the metadata; ModuleManager exposes IsAllowExploreFeed and LayoutStyle
 * from them.
 */
package com.appyet.metadata;

/**
 * The app's flags, as its metadata sets them.
 */
public class MetadataSetting {
	public boolean IsAllowExploreFeed;
	public String ExploreFeedModuleGuid;
	public String ExploreForumModuleGuid;
	public String NavigationMode;
	public boolean IsAllowSwitchLayout;
	public boolean IsAllowPodcastDownload;
	public boolean IsAutoPlayGif;
	public int LayoutStyle;
}
