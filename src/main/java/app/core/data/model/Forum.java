/*
 * Plain fields filled from the server. parentId starts at "-1", so a forum with no parent_id is
 * treated as a root.
 */
package app.core.data.model;

/**
 * A forum of a forum module; root forums have parentId "-1".
 */
public class Forum {
	public String forumId;
	public String parentId = "-1";
	public String name;
	public String description;
	public String logoUrl;
	public boolean hasChildren;
	public boolean hasNewPost;
}
