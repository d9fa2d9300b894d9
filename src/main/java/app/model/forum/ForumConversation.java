/*
 * Plain fields for one conversation; the values in extras are untyped, so readers must cast them.
 */
package app.model.forum;

import java.util.Date;
import java.util.HashMap;

/**
 * A private conversation; extras holds its participants by name (icon_url, username bytes).
 */
public class ForumConversation {
	public String id;
	public String title;
	public String authorName;
	public Date date;
	public HashMap<String, Object> extras;
}
