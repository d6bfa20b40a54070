package ilog.odm.studio.views.gantt.configuration;

/**
 * Immutable column settings, stored as given without validation.
 */
public final class ColumnProperties {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
	
	/**
	 * Gantt column Name.
	 */
	public static final String GANTT_COLUMN_NAME = "Name";
	
	/**
	 * Gantt column Qty.
	 */
	public static final String GANTT_COLUMN_QUANTITY = "Qty";
	
	/**
	 * Gantt column ID.
	 */
	public static final String GANTT_COLUMN_ID = "ID";
	
	private final String columnName;

	private final boolean columnVisible;

	private final boolean columnReadonly;

	private final int columnWidth;

	/**
	 * Constructor.
	 * @param columnName The column name.
	 * @param columnVisible True if the column should be displayed, false otherwise.
	 * @param columnReadonly True if the column is readonly, false otherwise.
	 * @param columnWidth The column width.
	 */
	public ColumnProperties(String columnName, boolean columnVisible,
			boolean columnReadonly, int columnWidth) {
		this.columnName = columnName;
		this.columnVisible = columnVisible;
		this.columnReadonly = columnReadonly;
		this.columnWidth = columnWidth;
	}

	/**
	 * Constructor.
	 * @param columnVisible True if the column should be displayed, false otherwise.
	 * @param columnReadonly True if the column is readonly, false otherwise.
	 * @param columnWidth The column width.
	 */
	public ColumnProperties(boolean columnVisible,
			boolean columnReadonly, int columnWidth) {
		// This constructor leaves the name null, so callers of getColumnName must handle null.
		this.columnName = null;
		this.columnVisible = columnVisible;
		this.columnReadonly = columnReadonly;
		this.columnWidth = columnWidth;
	}

	
	/**
	 * @return The column name.
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @return True if the column should be displayed, false otherwise.
	 */
	public boolean getColumnVisible() {
		return columnVisible;
	}

	/**
	 * @return True if the column is readonly, false otherwise.
	 */
	public boolean getColumnReadonly() {
		return columnReadonly;
	}

	/**
	 * @return The column width.
	 */ 
	public int getColumnWidth() {
		return columnWidth;
	}

}
