package ilog.odm.dom.transaction;

import java.util.List;

/**
 * 
 * A Data Model trigger listener notified when a transaction is about to be
 * committed.
 * 
 */
public interface IloDomTriggerListener {

	/**
	 * modifiableTriggerList is handed over for editing, so a listener can change which triggers
	 * run. The returned trigger is separate from that list.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Notification method called when a transaction is about to be committed.
	 * 
	 * @param event
	 *            The about to be committed model change event.
	 * @param modifiableTriggerList
	 *            The list of {@link IloDomTrigger trigger} to be executed after
	 *            the transaction execution. These triggers are not already
	 *            committed and can still be modified.
	 * @return A new {@link IloDomTrigger trigger} containing the updates made
	 *         during this listener execution.
	 */
	IloDomTrigger transactionAboutToCommit(IloDomModelChangeEvent event,
			List<IloDomTrigger> modifiableTriggerList);

}
