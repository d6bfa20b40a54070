package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloFilter;

/**
 * Refuser filter.
 * 
 * <p>
 * The filter refuses any object.
 */
public class IloRefuserFilter implements IloFilter {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Shared instance for any place that needs a filter refusing every object.
	 */
	public static IloFilter REFUSER = new IloRefuserFilter();

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * The argument is ignored: this filter is always enabled, so true is always returned.
	 */
	@Override
	public boolean setEnabled(boolean enabled) {
		return isEnabled();
	}

	@Override
	public boolean accept(IloFilterableModel array, Object object) {
		return false;
	}

	@Override
	public IloFilter clone() {
		// stateless, so the instance itself is returned
		return this;
	}

	// we do not care if this refuser is enabled
	/**
	 * Test for equality: <EM>any IloRefuserFilter
	 * is equal to any other IloRefuserFilter</EM>.
	 * 
	 * @param xobject
	 *            any object to be tested.
	 * @return <code>true</code> if the test passed.
	 */
	@Override
	public boolean equals(Object xobject) {
		// Refusers carry no state, so any two compare equal.
		return (xobject instanceof IloRefuserFilter);
	}

	@Override
	public int hashCode() {
		// Refusers compare equal, so they share one hash code.
		return IloRefuserFilter.class.hashCode();
	}

}
