/*
 * Public fields hold the row and conversation last picked, so the next screen can read them.
 */
package app.core.data;

import app.core.data.model.ForumItem;
import app.model.forum.ForumConversation;

/**
 * What the forum lists last handed to the screen they open.
 */
public class ForumState {
	public ForumItem selectedItem;
	public ForumConversation conversation;
}
