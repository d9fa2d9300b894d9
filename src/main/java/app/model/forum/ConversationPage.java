/*
 * A page of conversations; the list starts empty, never null.
 */
package app.model.forum;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the signed-in user's conversations.
 */
public class ConversationPage {
	public List<ForumConversation> conversations = new ArrayList<>();
}
