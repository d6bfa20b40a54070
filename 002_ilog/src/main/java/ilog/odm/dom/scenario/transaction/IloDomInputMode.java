package ilog.odm.dom.scenario.transaction;

/**
 * An enumeration describing the table state when listening to a scenario
 * for changes.
 *
 * @see IloDomSynchronizedModelManager
 */
public enum IloDomInputMode {
	/**
	 * ignoreTablesChange: the field is ignored when synchronizing the
	 * scenario with the model and model changes that affect this field are not
	 * populated upward to the scenario.
	 */
	IGNORE,

	/**
	 * ignoreChangesWhileReading: the field is synchronized with the scenario
	 * but no change event is generated.
	 */
	READ,
	/**
	 * incrementalInput: change event is sent to the scenario.
	 */
	INCREMENTAL;

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
