package ilog.odm.dom.scenario.transaction;

/**
 * An enumeration describing the table state when exporting data to a scenario.
 *
 * @see IloDomSynchronizedModelManager
 */
public enum IloDomOutputMode {
	/**
	 * The field is ignored when exporting data to a scenario.
	 */
	IGNORE,
	/**
	 * When the <tt>saveToScenario()</tt> method of the model is used, the
	 * previous content of the table is reset (removing all rows) and filled up
	 * with new data from the model.
	 */
	REPLACE,
	/**
	 * When the <tt>saveToScenario()</tt> method of the model is used, the new
	 * rows are added to the table. Removed rows in the model are not taken into
	 * account.
	 */
	INCREMENTAL;

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
