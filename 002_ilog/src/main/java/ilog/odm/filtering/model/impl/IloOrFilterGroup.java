package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloFilter;

/**
 * An <code>IloOrFilterGroup</code> is an {@link IloAbstractFilterGroup}
 * which may be used to aggregate a number of {@link IloFilter}. When
 * accepting an object, the IloOrFilterGroup logical
 * operator is OR : <code>{@link #accept}(model, object)</code> will stop at the first {@link IloFilter}
 * which accepts the object.
 * <p>
 * If there is no {@link IloFilter} in this group, then always return <code>true</code>.
 */
public class IloOrFilterGroup extends IloAbstractFilterGroup {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Accepts the object if any sub-filter accepts it, or if there is no sub-filter.
	 * 
	 * @param array
	 *            the collection to filter.
	 * @param object
	 *            the object to be tested.
	 */
	@Override
	protected boolean _accept(IloFilterableModel array, Object object) {
		// Stops at the first accepting filter, so later filters are not evaluated.
		for (IloFilter filter : getFilters()) {
			if (filter.accept(array, object)) {
				return true;
			}
		}
		// Reached only when no filter accepted. The result is true only if there are no filters at
		// all.
		return getFilters().isEmpty();
	}

	/**
	 * Creates a copy of this object.
	 * <p>
	 * The cloned object holds a clone of each sub-{@link IloFilter} of this
	 * <code>IloOrFilterGroup</code>.
	 * 
	 * @return The copy.
	 */
	@Override
	public IloOrFilterGroup clone() {
		// The enabled flag is copied and each sub-filter is cloned. A sub-filter whose clone
		// returns itself, such as IloRefuserFilter, ends up shared between both groups.
		IloOrFilterGroup clone = new IloOrFilterGroup();
		clone.setEnabled(isEnabled());
		for (IloFilter filter : getFilters()) {
			clone.addFilter(filter.clone());
		}
		return clone;
	}

	/**
	 * See {@link IloAbstractFilterGroup#equals(Object)}. Tests for equality:
	 * <ol>
	 * <li>check super.equals(object)</li>
	 * <li>check that <code>object</code> is an <code>IloOrFilterGroup</code></li>
	 * </ol>
	 * 
	 * @param object
	 *            the reference object.
	 * @return <code>true</code> if the the object is the same.
	 */
	@Override
	public boolean equals(Object object) {
		// The extra check makes this group equal only to another IloOrFilterGroup, whatever
		// super.equals accepts.
		return super.equals(object) && object instanceof IloOrFilterGroup;
	}

}
