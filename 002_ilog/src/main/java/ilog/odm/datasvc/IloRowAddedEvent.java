package ilog.odm.datasvc;

/**
 * Represents an event
 * triggered
 * when a row is added to a table.
 */
public interface IloRowAddedEvent
extends IloTableEvent {
	
	/**
	 * Delivered through IloTableEvent.accept; the index is the added row's position in its source
	 * table.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns a reference to the added row.
	 * @return a reference to the row.
	 */
	IloRow getRow();
	
  /**
   * Returns the index of the added row in the table.
   * @return the index of the row.
   */
  int getRowIndex();
}
