/*
 * Extends Topic so one list type carries both kinds of row. type tells which fields apply: the
 * forum ones or the inherited topic ones.
 */
package app.core.data.model;

/**
 * One row of a topic list: a forum (its forumId, title, description and logo) or a topic (the
 * topic's fields, copied from the Topic the server listed).
 */
public class ForumItem extends Topic {
	public enum ItemType { Forum, Topic }

	public ItemType type;
	public String forumTitle;
	public String forumDescription;
	public String forumLogoUrl;
}
