package app.model;

/**
 * The settings a module keeps as JSON in its JsonData column.
 */
public class ModuleData {
	/** The SQL that selects the items of a feed group. */
	public String query;
}
