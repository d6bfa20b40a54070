package ilog.odm.utils.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A container for a set of <code>IloFilters</code>.
 */
public class IloFilterSet extends IloAbstractFilter<Object> {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final List<IloFilter> _filters;

	/**
	 * Constructor.
	 */
	public IloFilterSet() {
		_filters = new ArrayList<IloFilter>();
	}

	/**
	 * Adds <code>filter</code> to this set.
	 * 
	 * @param filter
	 *            A filter.
	 */
	public void addFilter(IloFilter filter) {
		_filters.add(filter);
	}

	/**
	 * Removes <code>filter</code> from this set.
	 * 
	 */
	public void removeFilter(IloFilter filter) {
		_filters.remove(filter);
	}

	/**
	 * Returns the number of filters in this set.
	 */
	public int getFilterCount() {
		return _filters.size();
	}

	/**
	 * Returns the filter at <code>pos</code>.
	 * 
	 * @param pos
	 *            A position. A number between 0 and <code>getFilterCount()</code> - 1.
	 */
	public IloFilter getFilter(int pos) {
		return _filters.get(pos);
	}

	/**
	 * True only when every member is an IloAbstractFilter reporting true. An empty set gives true.
	 */
	public boolean isUnaryPredicate() {
		for (IloFilter filter : _filters) {
			if (!isUnaryPredicate(filter)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Members are applied in insertion order to the same list, and their return values are
	 * ignored, so each member must change the list in place.
	 */
	public List<Object> filter(List<Object> elements, Object context) {
		for (IloFilter filter : _filters) {
			filter.filter(elements, context);
		}
		return elements;
	}

	/**
	 * An empty set accepts every element.
	 */
	public boolean accept(Object element, Object context) {
		for (IloFilter filter : _filters) {
			// Filters that cannot judge a single element reject it
			if (!(filter instanceof IloAbstractFilter)) {
				return false;
			}
			if (!((IloAbstractFilter) filter).accept(element, context)) {
				return false;
			}
		}
		return true;
	}
}
