/*
 * Only groups enum constants used as setting names. DisplayMode's values match the topic lists
 * ForumService can fetch.
 */
package app.core.config;

/**
 * The names the app's image, list and screen settings go by.
 */
public class ImageSettings {

	public enum ThumbSize { Small }

	public enum ListStyle { ClassicSimple, ClassicRich }

	public enum ScreenName { FeedArticleView }

	public enum DisplayMode { Browse, Subscribed, Participated, Unread, Timeline, StartedBy, RepliedBy, Search }
}
