package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloFilter;

/**
 * Basic implementation of an element {@link IloFilter}.
 */
public abstract class IloAbstractFilter implements IloFilter {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private boolean _enabled = true;
	
	@Override
	public boolean isEnabled() {
		return _enabled;
	}
	
	@Override
	public boolean setEnabled(boolean enabled) {
		_enabled = enabled;
		return _enabled;
	}

	/**
	 * True iff the element needs to be accepted by the filter.
	 * A disabled filter accepts every element. 
	 * @param model The element model
	 * @param element The element to test
	 * @return <code>true</code> iff the element is accepted by the filter
	 */
	@Override
	public final boolean accept(IloFilterableModel model, Object element) {
		// accept is final, so a disabled filter always short-circuits to true and _accept is never
		// called.
		return (! isEnabled()) || _accept(model, element);
	}
	
	/**
	 * True iff the element needs to be accepted by the filter.
	 * 
	 * @param model The element model
	 * @param element The element to test
	 * @return <code>true</code> iff the element is accepted by the filter
	 */
	protected abstract boolean _accept(IloFilterableModel model, Object element);
	
	@Override
	public abstract IloFilter clone();
	
	@Override
	public boolean equals(Object o) {
		// Only the enabled flag is compared. Subclasses call this first and then add their own
		// fields.
		return (o instanceof IloFilter) && (((IloFilter)o).isEnabled() == this.isEnabled());
	};
	
}
