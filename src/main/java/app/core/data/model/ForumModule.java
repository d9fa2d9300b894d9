/*
 * One server's shared state, reached through ForumService.getModule and kept for as long as that
 * service lives. Each capability check reads forumInfo and answers false until loadForum has
 * filled it, or after clearCache empties it, because only an explicit true counts.
 * subscribedTopics maps a page number to that page's topics, and topicsCache is set once the first
 * topic list has tried to sign in.
 */
package app.core.data.model;

import java.util.List;
import java.util.Map;

/**
 * A Forum module: its server address, what the server said of itself (forumInfo, its get_config
 * answer), its forum tree, the signed-in user and the lists kept until they are cleared.
 */
public class ForumModule {
	public String url;
	public Map<String, Object> forumInfo;
	public List<Forum> forums;
	public Boolean topicsCache;
	public ForumUser currentUser;
	public Map<Integer, List<Topic>> subscribedTopics;
	public List<Forum> subscribedForums;

	public boolean isSignedIn() {
		return currentUser != null;
	}

	public boolean hasSearch() {
		return flag("guest_search");
	}

	public boolean canSignUp() {
		return flag("sign_up");
	}

	public boolean hasMessages() {
		return flag("pm");
	}

	public boolean hasConversations() {
		return flag("conversation");
	}

	public boolean hasPeople() {
		return flag("member_list");
	}

	public boolean hasStatistics() {
		return flag("board_stat");
	}

	public boolean isHighlightEnabled() {
		return flag("highlight_new");
	}

	private boolean flag(String name) {
		return forumInfo != null && Boolean.TRUE.equals(forumInfo.get(name));
	}
}
