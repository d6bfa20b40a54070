package ilog.odm.datasvc;

import java.util.List;

/**
 * A base implementation of IloTableListener. The single-event notification methods are empty.
 */
public class IloBaseTableListener implements IloTableListener  {
	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	
	
	/**
	 * Default batch size above which notifyChanges collapses a batch into a single content change.
	 */
	private int _multiEventsThreshold = 50;

	
	public void notifyRowAdded(IloRowAddedEvent evt) {
	}
	
	
	public void notifyRowDeleted(IloRowDeletedEvent evt) {
	}
	

	public void notifyRowChanged(IloRowChangedEvent evt) {
	}


	public void notifyContentChanged(IloTableEvent evt) {
	}
	

	public void notifyStateChanged(IloTableEvent evt) {
	}
	

	public void notifyContentLoaded(IloTableEvent evt) {
	}


	public void setMultiEventsThreshold(int nbEvents) {
		_multiEventsThreshold = nbEvents;
	}
	
	
	public int getMultiEventsThreshold() {
		return _multiEventsThreshold;
	}


	/**
	 * With the default of 50, a batch of 51 events produces one notifyContentChanged call carrying
	 * the first event. A batch of 50 or fewer passes each event to accept in list order.
	 */
	public void notifyChanges(List<IloTableEvent> events) {
		// Above the threshold, a single content change replaces the individual events
		if (events.size() > _multiEventsThreshold) {
			notifyContentChanged(events.get(0));
		}
		else {
			for (IloTableEvent evt : events)
				evt.accept(this);
		}
	}
}
