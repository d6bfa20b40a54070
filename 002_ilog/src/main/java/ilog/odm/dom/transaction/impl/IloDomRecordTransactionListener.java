package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;

/**
 * 
 * A listener on user transactions which is notified of updates performed
 * through that transaction.
 * 
 */
public interface IloDomRecordTransactionListener {

	/**
	 * Calls follow this order: beginModifications once the change event exists, then any
	 * recordAdded, recordDeleted, recordChanged or tableDeleted calls as the persistence is
	 * updated, then endModifications. Row numbers refer to the main content table. recordAdded
	 * returns the new record, which need not be the one passed in.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Notification method called after transaction execution. Method called
	 * when the model change event has been raised and before any notification
	 * to listeners.
	 * 
	 * @param event
	 *            The model change event.
	 */
	void beginModifications(IloDomModelChangeEvent event);

	/**
	 * Notification method called after transaction execution. Method called
	 * when the model change event has been raised and before any notification
	 * to listeners.
	 * 
	 * @param label
	 *            The transaction label.
	 * @param event
	 *            The model change event.
	 */
	void beginModifications(String label, IloDomModelChangeEvent event);

	/**
	 * Notification method called after record addition on the persistence.
	 * 
	 * @param record
	 *            The added record.
	 * @param row
	 *            The record line in the main content table.
	 * @return The new record.
	 */
	IloDomRecord recordAdded(IloDomRecord record, int row);

	/**
	 * Notification method called after record deletion on the persistence.
	 * 
	 * @param record
	 *            The deleted record.
	 * @param row
	 *            The deleted record line in the main content table.
	 */
	void recordDeleted(IloDomRecord record, int row);

	/**
	 * Notification method called after record update on the persistence.
	 * 
	 * @param record
	 *            The updated record.
	 * @param row
	 *            The updated record line in the main content table.
	 */
	void recordChanged(IloDomRecord record, int row);

	/**
	 * Notification method called after table deletion on the persistence.
	 * 
	 * @param table
	 *            The deleted table name.
	 */
	void tableDeleted(String table);

	/**
	 * Notification method called after persistent update of the transactional
	 * modifications.
	 */
	void endModifications();
}
