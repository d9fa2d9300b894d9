/*
 * A label and its value, both plain strings, set by whatever builds the card.
 */
package app.core.data;

/**
 * One line of the forum statistics card.
 */
public class StatisticRow {
	public String label;
	public String value;
}
