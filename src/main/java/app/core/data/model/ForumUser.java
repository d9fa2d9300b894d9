package app.core.data.model;

/**
 * The user signed in to a forum.
 */
public class ForumUser {
	public String id;
	public String name;
	public String avatarUrl;
}
