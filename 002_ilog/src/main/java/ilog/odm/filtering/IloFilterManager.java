package ilog.odm.filtering;

import ilog.odm.filtering.model.IloFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The filter manager avoids the user to directly manipulates the filters.
 * <p/>
 * It provides basic functionality to edit filter contents and interact with the
 * user.
 * <p/>
 * When the filter is changed, the filter manager issues a {@link IloFilterEvent}
 * to notify the registered {@link IloFilterListener}s.
 * @see IloFilterListener
 * @see IloFilterEvent
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class IloFilterManager implements IloFilter {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * List of listeners to filter manager modifications. Notified when our
	 * filter is modified and one would like to do something with it.
	 */
	private final List<IloFilterListener> _listeners = new CopyOnWriteArrayList<IloFilterListener>();

	/**
	 * The edited filter instance.
	 */
	private IloFilter _filter = null;

	/**
	 * True if the filter manager is activated.
	 */
	private boolean _enabled;

	/**
	 * Create a new (empty) filter manager.
	 * <p/>
	 * The filter manager is initially activated.
	 */
	public IloFilterManager(){
		// A manager built without an argument starts enabled.
		this(true);
	}

	/**
	 * Create a new (empty) filter manager with the specified activation state.
	 * @param enabled True if filter manager is initially activated.
	 */
	public IloFilterManager(boolean enabled){
		// This is only the initial state; any non-null filter passed to setFilter replaces it with
		// that filter's own state.
		_enabled = enabled;
	}


	/**
	 * Set the new filter of this filter manager. The activation state is taken
	 * from the new filter, or from the previous filter when null is passed.
	 * @param newFilter the new filter.
	 */
	public void setFilter(IloFilter newFilter) {		
		// Clearing the filter keeps the old filter's enabled state; the state is read before the
		// reference is dropped. With no previous filter, the current state stays.
		if(newFilter == null && _filter != null){
			_enabled = _filter.isEnabled();
		} else if (newFilter != null){
			// A new filter imposes its own enabled state, discarding any earlier setEnabled call.
			_enabled  = newFilter.isEnabled();
		}
		
		// No event is fired here; callers must call fireFilterChanged to notify listeners.
		_filter = newFilter;
	}


	/**
	 * Retrieve the filter that is being edited.
	 * @return the filter instance or null if the filter manager is not editing
	 * any filter.
	 */
	public IloFilter getFilter() {
		return  this._filter;
	}

	/** 
     * Adds a Filter listener. 
     * The listener will be notified every time the filter of this filter manager 
     * is changed. 
     *  
     * @param listener A filter event listener.  
     */
	public void addFilterListener(IloFilterListener listener) {		
		// The copy-on-write list lets listeners register or unregister during a fire. A running
		// loop keeps iterating the old snapshot. A listener added twice is notified twice.
		_listeners.add(listener);
	}

	/** 
     * Removes a Filter listener. 
     *  
     * @param listener A filter event listener.  
     */
	public void removeFilterListener(IloFilterListener listener) {		
		_listeners.remove(listener);
	}

	/**
	 * @return the current registered listeners.
	 * @see #addFilterListener(IloFilterListener)
	 */
	public List<IloFilterListener> getFilterListeners() {
		// This returns the live list, so changes made through it alter registration.
		return _listeners;
	}

	/** 
	 * Notify the Filter listeners that a filter has been changed on this 
	 * filter manager.
	 */
	public void fireFilterChanged() {
		// The event carries the filter current at firing time, possibly null.
		IloFilterEvent event = new IloFilterEvent(this,getFilter());
		// Listeners run synchronously in registration order; an exception from one skips the rest.
		for(IloFilterListener il : getFilterListeners())
			il.filterChanged(event);
	}

	//*******************************************************************************
	// interface Filter INTERFACE
	//*******************************************************************************

	/**
	 * @return The enable state of this filter manager. 
	 * @see ilog.odm.filtering.model.IloFilter
	 **/
	@Override
	public boolean isEnabled() {
		return _enabled;
	}

	/**
	 * Set the enable state of this filter manager.
	 * @return The enable state of this filter manager. 
	 * @see ilog.odm.filtering.model.IloFilter
	 **/
	@Override
	public boolean setEnabled(boolean enabled) {
		// This changes only the manager's flag, not the wrapped filter's, and the next non-null
		// setFilter overwrites it.
		_enabled = enabled;
		return isEnabled();
	}

	/**
	 * @return The Predicate function which does filtering on filtered items.
	 *         Returns true when object should be accepted, otherwise false.
	 *         Accepts every item when no filter is set.
	 * @see ilog.odm.filtering.model.IloFilter
	 */
	@Override
	public boolean accept(IloFilterableModel filterableModel, Object item) {
		// _enabled is not consulted here; with no filter set, every item is accepted.
		return _filter == null  || _filter.accept(filterableModel,item);
	}

	/**
	 * Return a String identifying this filter manager.
	 * @see Object#toString()
	 * @return the filter manager string identifier
	 */
	public String toString() {
		return getClass().getSimpleName() + '@' + Integer.toHexString(hashCode()) + '['
		+ "enabled=" + isEnabled() + ", filter=" + _filter + ']';
	}

	/**
	 * @return the filter manager clone.
	 */
	public IloFilterManager clone() {
		// The constructor copies the enabled state, but setFilter then replaces it with the cloned
		// filter's state. Listeners are not copied.
		IloFilterManager clone = new IloFilterManager(isEnabled());
		if(getFilter() != null)
			clone.setFilter(getFilter().clone());
		return clone;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IloFilterManager) {
			IloFilterManager fm = (IloFilterManager) obj;
			// Equality compares only the enabled state and the filter; listeners are ignored.
			if (!(isEnabled() == fm.isEnabled())) return false;
			if (getFilter() == null && fm.getFilter() == null) return true;
			if (getFilter() != null && fm.getFilter() != null && getFilter().equals(fm.getFilter())) return true;
		}
		return false;
	}
}
