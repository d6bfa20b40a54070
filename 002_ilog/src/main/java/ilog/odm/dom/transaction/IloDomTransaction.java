package ilog.odm.dom.transaction;

/**
 * 
 * An abstract transaction capable of updating a given data model.
 * 
 */
public interface IloDomTransaction {

	/**
	 * IloDomRecordingCommand calls run from doExecute, inside the editing domain transaction.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Main method of an IloDomTransaction. Invoking this <code>run</code>
	 * method effectively executes the transaction processing.
	 */
	void run();

}
