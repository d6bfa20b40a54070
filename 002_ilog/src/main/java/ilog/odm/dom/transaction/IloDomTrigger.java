package ilog.odm.dom.transaction;

/**
 * 
 * A Data Model trigger called after the successful execution of a
 * transaction and before the commit processing.
 * 
 */
public interface IloDomTrigger {

	/**
	 * Triggers are supplied through IloDomTriggerListener and run after the transaction body but
	 * before commit.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Main method of an IloDomTrigger. Invoking this {@code run} method
	 * effectively executes the trigger processing.
	 */
	public void run();

}
