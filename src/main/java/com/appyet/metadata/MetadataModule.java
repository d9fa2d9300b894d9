/*
 * Id is the key the other metadata records use as ModuleId; IsHomeLauncherVisible starts true.
 */
package com.appyet.metadata;

/**
 * A module of the app as its metadata names it.
 */
public class MetadataModule {
	public long Id;
	public String Guid;
	public String Name;
	public String Type;
	public String Icon;
	public String Layout;
	public String GroupName;
	public String JsonData;
	public boolean IsExplorable;
	public boolean IsHomeLauncherVisible = true;
}
