/*
 * Filter that accepts every element and cannot be disabled, with one shared instance exposed as
 * ACCEPTER.
 */
package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloFilter;

/**
 * The filter which accepts all the elements.
 */
public class IloAccepterFilter implements IloFilter {

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * The shared {@link IloAccepterFilter} instance
	 */
	public static IloFilter ACCEPTER = new IloAccepterFilter();
	
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean setEnabled(boolean enabled) {
		// The request is ignored, and true reports the unchanged state.
		return isEnabled();
	}

	@Override
	public boolean accept(IloFilterableModel model, Object element) {
		return true;
	}

	@Override
	public IloFilter clone() {
		// It holds no state, so the same object serves as its copy.
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof IloAccepterFilter);
	};

	
	
}
