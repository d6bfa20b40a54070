package ilog.odm.dom.transaction;

/**
 * 
 * A Data Model transaction that can be undone.
 * 
 */
public interface IloDomUndoableTransaction extends IloDomTransaction {

	/**
	 * A marker type with no members of its own; IloDomBulkTransaction extends it.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
