/*
 * Pairs per-column settings for a Gantt table with one settings object for every other column,
 * storing both once and returning them unchanged.
 */
package ilog.odm.studio.views.gantt.configuration;

/**
 * Properties of objects of the class IlvGanttTableView.
 */
public final class TableProperties {

	public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * Only the reference is final; the Iterable is not copied, so later changes to the caller's
	 * collection show through here.
	 */
	private final Iterable<ColumnProperties> columnProperties;
	private final ColumnProperties otherColumnProperties;

	public TableProperties(Iterable<ColumnProperties> columnProperties,
			ColumnProperties otherColumnProperties) {
		this.columnProperties = columnProperties;
		this.otherColumnProperties = otherColumnProperties;
	}

	public Iterable<ColumnProperties> columnProperties() {
		return columnProperties;
	}

	public ColumnProperties otherColumnProperties() {
		return otherColumnProperties;
	}
}
