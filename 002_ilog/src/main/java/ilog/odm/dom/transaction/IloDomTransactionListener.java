package ilog.odm.dom.transaction;

/**
 * 
 * A Data Model transaction listener notified each time a transaction life cycle
 * ends.
 * 
 */
public interface IloDomTransactionListener {

	/**
	 * Receives the event after commit, whereas IloDomTriggerListener is called before it.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Notification method called upon successful transaction completion.
	 * 
	 * @param event
	 *            The committed model change event.
	 */
	void transactionCommitted(IloDomModelChangeEvent event);

}
