/*
 * Accepts an element only when every sub-filter accepts it, and copies itself deeply.
 */
package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloFilter;

/**
 * The filter group, set with a boolean "AND" operator on the sub-filters
 * to combine the acceptance status.
 * 
 */

public class IloAndFilterGroup extends IloAbstractFilterGroup {
    
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	@Override
	protected boolean _accept(IloFilterableModel model, Object element) {
		// Stops at the first rejecting sub-filter; an empty group accepts every element, and
		// disabled sub-filters accept through their own accept.
		for(IloFilter filter : getFilters()) {
			if(! filter.accept(model, element))
				return false;
		}
		return true;
	}

	@Override
	public IloAndFilterGroup clone() {
		IloAndFilterGroup clone = new IloAndFilterGroup();
		clone.setEnabled(isEnabled());
		for(IloFilter filter : getFilters()) {
			// Sub-filters are cloned in order, so the copy can be edited without affecting this
			// group.
			clone.addFilter(filter.clone());
		}
		return clone;
	}

	@Override
	public boolean equals(Object o) {
        // On top of the base checks, an AND group equals only another AND group.
        return super.equals(o) && (o instanceof IloAndFilterGroup);
	}
		
}
