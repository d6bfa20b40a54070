package ilog.odm.datasvc;

/**
 * Represents an event
 * triggered
 * when a row is deleted from a table.
 */
public interface IloRowDeletedEvent
extends IloTableEvent {
	
	/**
	 * The row stays usable after removal; the index is where it sat before deletion.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns a reference to the deleted row. This row object is detached from the
	 * table and can still be used even after being removed from the table.
	 * @return a reference to the row.
	 */
	IloRow getRow();
	
  /**
   * Returns the index of the deleted row in the table.
   * @return the index of the row.
   */
  int getRowIndex();
}
