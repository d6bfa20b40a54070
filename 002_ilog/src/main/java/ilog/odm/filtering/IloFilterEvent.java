package ilog.odm.filtering;

import ilog.odm.filtering.model.IloFilter;

import java.util.EventObject;

/**
 * A filter event, corresponding to notification sent by an IloFilterManager
 * when its filter has been changed.
 * @see IloFilterListener
 * @see IloFilterManager
 */
public class IloFilterEvent extends EventObject {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Notify the user of a filter modification on the source of this event.
	 * 
	 * @param fm
	 *            The IloFilterManager instance from which This filter event
	 *            originates.
	 * @param f
	 *            The Filter which was modified of the filter manager triggering
	 *            the event.
	 */
	public IloFilterEvent(IloFilterManager fm, IloFilter f) {
		// EventObject rejects a null source with IllegalArgumentException, so the manager must not
		// be null.
		super(fm);
		// The filter may be null; fireFilterChanged passes the manager's current filter, which is
		// null when none is set.
		_filter = f;
	}

	/**
	 * Retrieve the filter manager instance sending the event.
	 * 
	 * @return The filter manager initializing the notification.
	 */
	public IloFilterManager getFilterManager() {
		// This cast holds because the only constructor takes an IloFilterManager as the source.
		return (IloFilterManager) getSource();
	}

	/**
	 * Retrieve the filter that has been changed.
	 * 
	 * @return The filter that has been changed.
	 */
	public IloFilter getFilter() {
		return _filter;
	}

	private final IloFilter _filter;

}
