package q.rorbin.badgeview;

/**
 * Stand-in for the BadgeView library (q.rorbin:badgeview, not served by Maven Central): the badge members the app calls.
 */
public interface Badge {

	Badge setBadgeText(String text);

	Badge hide(boolean animate);

	Badge setBadgeTextColor(int color);

	Badge setBadgeBackgroundColor(int color);
}
