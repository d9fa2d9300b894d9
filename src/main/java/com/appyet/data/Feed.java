/*
 * Holds one Feed row plus its unread count. The constructor sets all fields once, and they are
 * read only through getters.
 */
package com.appyet.data;

/**
 * A feed a module reads (table Feed), with its count of unread items.
 */
public class Feed {
	/**
	 * Boxed Long ids can be null, unlike the primitive flags.
	 */
	private Long feedId;
	private Long moduleId;
	private String title;
	private String link;
	/**
	 * ApplicationContext.getFeedImageUrls uses this only when it starts with http.
	 */
	private String favIcon;
	private boolean isModuleImageDefault;
	private boolean isShowPublisher;
	private boolean isShowPubDate;
	/**
	 * Has no column in the Feed table; whoever builds the Feed supplies it.
	 */
	private int unreadCount;

	public Feed(Long feedId, Long moduleId, String title, String link, String favIcon, boolean isModuleImageDefault,
			boolean isShowPublisher, boolean isShowPubDate, int unreadCount) {
		this.feedId = feedId;
		this.moduleId = moduleId;
		this.title = title;
		this.link = link;
		this.favIcon = favIcon;
		this.isModuleImageDefault = isModuleImageDefault;
		this.isShowPublisher = isShowPublisher;
		this.isShowPubDate = isShowPubDate;
		this.unreadCount = unreadCount;
	}

	public Long getFeedId() { return feedId; }
	public Long getModuleId() { return moduleId; }
	public String getTitle() { return title; }
	public String getLink() { return link; }
	public String getFavIcon() { return favIcon; }
	public boolean getIsModuleImageDefault() { return isModuleImageDefault; }
	public boolean getIsShowPublisher() { return isShowPublisher; }
	public boolean getIsShowPubDate() { return isShowPubDate; }
	public int getUnreadCount() { return unreadCount; }
}
