package com.appyet.data;

/**
 * A module of the app (a home tile and the screen it opens).
 */
public class Module {
	public Long ModuleId;
	public String Guid;
	public String Name;
	public String Type;
}
