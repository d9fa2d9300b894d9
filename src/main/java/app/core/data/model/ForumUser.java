/*
 * Plain fields. ForumService sets avatarUrl only at sign-in; listed members carry only id and
 * name.
 */
package app.core.data.model;

/**
 * A user of a forum: the one signed in, or a member the forum lists.
 */
public class ForumUser {
	public String id;
	public String name;
	public String avatarUrl;
}
