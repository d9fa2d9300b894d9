/*
 * Plain fields. ForumService fills the ids, title, names, icon, short text, both times, the three
 * counts and four flags from each listed topic. The other fields keep their defaults (null, 0,
 * false) unless other code sets them.
 */
package app.core.data.model;

import java.util.Date;

/**
 * A topic as the forum server lists it.
 */
public class Topic {
	public String forumId;
	public String forumName;
	public String topicId;
	public String title;
	public String prefix;
	public String authorId;
	public String authorName;
	public String altAuthorName;
	public String lastPosterId;
	public String lastPosterName;
	public String lastPosterIconUrl;
	public String iconUrl;
	public String shortContent;
	public Date postTime;
	public Date lastPostTime;
	public int replyCount;
	public int viewCount;
	public int likeCount;
	public boolean isSticky;
	public boolean isAnnouncement;
	public boolean isClosed;
	public boolean isDeleted;
	public boolean isApproved;
	public boolean hasNewPost;
	public boolean isSubscribed;
	public boolean canSubscribe;
	public boolean canReply;
}
