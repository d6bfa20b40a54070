package ilog.odm.datasvc;

/**
 * Represents an event
 * triggered
 * when a row is modified.
 */
public interface IloRowChangedEvent
extends IloTableEvent {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	IloRow getRow();
	
	/**
	 * The column whose value changed; getRow gives the modified row.
	 */
	IloColumn getColumn();
}
