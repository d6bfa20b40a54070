package ilog.odm.filtering;

import java.util.EventListener;

/**
 * A listener to the events issued by a filter manager when its filter is changed.
 * @see IloFilterEvent
 */
public interface IloFilterListener extends EventListener {
	/**
	 * IloFilterManager.fireFilterChanged calls implementations synchronously, in registration
	 * order.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Notify the user that a filter has been changed in the source filter manager.
	 * @param event
	 *            The filter event issued by the filter manager.
	 */
	void filterChanged(IloFilterEvent event);
}
