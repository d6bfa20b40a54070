package ilog.odm.datasvc;

import java.util.List;

/**
 * Implemented by classes that listen
 * for table-level changes.
 */
public interface IloTableListener {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * One callback per row event type, matching the three IloTableEvent subinterfaces.
	 */
	void notifyRowAdded(IloRowAddedEvent event);
	void notifyRowDeleted(IloRowDeletedEvent event);
	void notifyRowChanged(IloRowChangedEvent event);
	
  /**
   * @param tableEvent the event to process. This event object may be an instance
   * of one of the three subinterfaces: IloRowAddedEvent, IloRowDeletedEvent or
   * IloRowChangedEvent. For further information, refer to the documentation of
   * these interfaces.
   */
	void notifyContentChanged(IloTableEvent tableEvent);
	void notifyStateChanged(IloTableEvent tableEvent);
	void notifyContentLoaded(IloTableEvent tableEvent);
    
	/**
	 * Batch form; the list may mix added, deleted and changed events.
	 */
	void notifyChanges(List<IloTableEvent> changes);
}
