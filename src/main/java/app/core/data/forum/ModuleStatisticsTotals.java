/*
 * Integer rather than int, so a total missing from the answer stays null instead of reading as
 * zero.
 */
package app.core.data.forum;

/**
 * The forum's totals (get_board_stat); null where the server gives none.
 */
public class ModuleStatisticsTotals {
	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
