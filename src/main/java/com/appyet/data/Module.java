/*
 * Carries one Module row as FeedService.getModules reads it, in SortOrder order, and as
 * ModuleManager.getModule finds it by id. All fields except groupName and statusLabel are fixed at
 * construction; statusLabel is no column and stays null until its setter runs, and setGroupName
 * changes only this object, not the stored row.
 */
package com.appyet.data;

/**
 * A module of the app as the database keeps it (table Module).
 */
public class Module {
	private Long moduleId;
	private String guid;
	private String name;
	private String type;
	private String icon;
	private String layout;
	private String groupName;
	private String jsonData;
	private String statusLabel;
	private boolean isCreatedByUser;
	private boolean isStickyOnTop;
	private boolean isHomeLauncherVisible;

	/**
	 * Parameters follow the column order of the getModules SELECT; the three booleans come from
	 * 0/1 columns where only 1 means true.
	 */
	public Module(Long moduleId, String guid, String name, String type, String icon, String layout, String groupName, String jsonData,
			boolean isCreatedByUser, boolean isStickyOnTop, boolean isHomeLauncherVisible) {
		this.moduleId = moduleId;
		this.guid = guid;
		this.name = name;
		this.type = type;
		this.icon = icon;
		this.layout = layout;
		this.groupName = groupName;
		this.jsonData = jsonData;
		this.isCreatedByUser = isCreatedByUser;
		this.isStickyOnTop = isStickyOnTop;
		this.isHomeLauncherVisible = isHomeLauncherVisible;
	}

	public Long getModuleId() { return moduleId; }
	public String getGuid() { return guid; }
	public String getName() { return name; }
	public String getType() { return type; }
	public String getIcon() { return icon; }
	public String getLayout() { return layout; }
	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getJsonData() { return jsonData; }
	public String getStatusLabel() { return statusLabel; }
	public void setStatusLabel(String statusLabel) { this.statusLabel = statusLabel; }
	public boolean getIsCreatedByUser() { return isCreatedByUser; }
	public boolean getIsStickyOnTop() { return isStickyOnTop; }
	public boolean getIsHomeLauncherVisible() { return isHomeLauncherVisible; }
}
