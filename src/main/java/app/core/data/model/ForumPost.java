/*
 * Plain fields. date is the post time the server sent, and stays null when none was given.
 */
package app.core.data.model;

import java.util.Date;

/**
 * A post on the forum: one of a topic's posts, a conversation's message, or a private message (its title the subject).
 */
public class ForumPost {
	public String authorName;
	public String title;
	public String content;
	public Date date;
}
