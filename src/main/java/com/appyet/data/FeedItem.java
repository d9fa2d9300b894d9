/*
 * Holds one feed item as FeedService.getItems builds it from a FeedItem row: the constructor takes
 * the core columns, then setThumbnails, setEnclosure and setArticleStatus fill the rest. The
 * public fields isPlaying, playState, DownloadState and PercentDownloaded are not read from the
 * database; list code sets them while showing the item. Identity rests only on feedItemId, so two
 * objects for the same row are equal and hash alike, and an item with a null id is equal to no
 * item.
 */
package com.appyet.data;

import java.util.Date;

/**
 * An item of a feed (table FeedItem): article, podcast episode or video.
 */
public class FeedItem {

	/**
	 * Stored by ordinal: getItems maps the ArticleStatus column through values()[n], so 0 is None,
	 * 1 DownloadPending and 2 DownloadCompleted; reordering the constants changes the meaning of
	 * rows already stored.
	 */
	public enum ArticleStatusEnum { None, DownloadPending, DownloadCompleted }

	/** Set by the list while the player plays this item. */
	public boolean isPlaying;
	public int playState;
	/** ExoPlayer's Download.STATE_*; -1: no download; -2: not looked up yet. */
	public int DownloadState = -2;
	public float PercentDownloaded;

	private Long feedItemId;
	private Feed feed;
	private String title;
	private String snippet;
	private Date pubDate;
	private boolean isRead;
	private boolean isStar;
	private String thumbnail;
	private String thumbnail1;
	private String thumbnail2;
	private String thumbnailMD5;
	private String enclosureLink;
	private String enclosureType;
	private Integer enclosureDuration;
	private Integer enclosureCurrentPosition;
	private String mediaUrl;
	/**
	 * Starts at None, so an item built without setArticleStatus reports no article download.
	 */
	private ArticleStatusEnum articleStatus = ArticleStatusEnum.None;

	public FeedItem(Long feedItemId, Feed feed, String title, String snippet, Date pubDate, boolean isRead, boolean isStar) {
		this.feedItemId = feedItemId;
		this.feed = feed;
		this.title = title;
		this.snippet = snippet;
		this.pubDate = pubDate;
		this.isRead = isRead;
		this.isStar = isStar;
	}

	public void setThumbnails(String thumbnail, String thumbnail1, String thumbnail2, String thumbnailMD5) {
		this.thumbnail = thumbnail;
		this.thumbnail1 = thumbnail1;
		this.thumbnail2 = thumbnail2;
		this.thumbnailMD5 = thumbnailMD5;
	}

	public void setEnclosure(String link, String type, Integer duration, Integer currentPosition, String mediaUrl) {
		this.enclosureLink = link;
		this.enclosureType = type;
		this.enclosureDuration = duration;
		this.enclosureCurrentPosition = currentPosition;
		this.mediaUrl = mediaUrl;
	}

	public void setArticleStatus(ArticleStatusEnum articleStatus) { this.articleStatus = articleStatus; }

	public Long getFeedItemId() { return feedItemId; }
	public Feed getFeed() { return feed; }
	public String getTitle() { return title; }
	public String getSnippet() { return snippet; }
	public Date getPubDate() { return pubDate; }
	public boolean getIsRead() { return isRead; }
	public boolean getIsStar() { return isStar; }
	public String getThumbnail() { return thumbnail; }
	public String getThumbnail1() { return thumbnail1; }
	public String getThumbnail2() { return thumbnail2; }
	public String getThumbnailMD5() { return thumbnailMD5; }
	public String getEnclosureLink() { return enclosureLink; }
	public String getEnclosureType() { return enclosureType; }
	public Integer getEnclosureDuration() { return enclosureDuration; }
	public Integer getEnclosureCurrentPosition() { return enclosureCurrentPosition; }
	public String getMediaUrl() { return mediaUrl; }
	public ArticleStatusEnum getArticleStatus() { return articleStatus; }

	@Override
	public boolean equals(Object o) {
		// Equal only when both ids are non-null and match; the check uses instanceof, so an
		// instance of a subclass of FeedItem can compare equal too.
		return o instanceof FeedItem && feedItemId != null && feedItemId.equals(((FeedItem) o).feedItemId);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: every item with a null id hashes to 0.
		return feedItemId == null ? 0 : feedItemId.hashCode();
	}
}
