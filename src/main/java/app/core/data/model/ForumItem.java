package app.core.data.model;

import java.util.Date;

/**
 * One row of a topic list: a forum or a topic.
 */
public class ForumItem {
	public enum ItemType { Forum, Topic }

	public ItemType type;
	public String forumId;
	public String forumTitle;
	public String forumDescription;
	public String forumLogoUrl;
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
	public boolean hasNewPost;
	public boolean isSticky;
	public boolean isAnnouncement;
	public boolean isClosed;
	public boolean isDeleted;
	public boolean isSubscribed;
	public boolean canSubscribe;
	public boolean canReply;
	public boolean isApproved;
}
