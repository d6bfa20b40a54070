/*
 * Holds an ordered list of sub-filters and leaves to subclasses, through _accept, how their
 * results combine. Adding or replacing a filter through the group's own methods rejects null, and
 * removal matches by equals. toString and equals walk the list in index order.
 */
package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.model.IloFilter;
import ilog.odm.filtering.model.IloFilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter group, a logical combination of filters.
 * 
 * The logical combination is defined in subclasses.
 * 
 */

public abstract class IloAbstractFilterGroup extends IloAbstractFilter implements IloFilterGroup {

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
	private final List<IloFilter> _filters;
	
	
	public IloAbstractFilterGroup() {
		_filters = new ArrayList<IloFilter>();
	}
	
	@Override
	public int getFilterCount() {
		return _filters.size();
	}
	
	@Override
	public IloFilter getFilter(int index) {
		return _filters.get(index);
	}
	
	@Override
	public IloFilter setFilter(IloFilter filter, int index) {
		checkNullFilter(filter);
		return _filters.set(index, filter);
	}

	@Override
	public List<IloFilter> getFilters() {
		// Returns the backing list itself, so changes made through it alter the group directly.
		return _filters;
	}

	@Override
	public void addFilter(IloFilter filter) {
		checkNullFilter(filter);
		_filters.add(filter);
	}
		
	@Override
	public void addFilter(int index, IloFilter filter) {
		checkNullFilter(filter);
		_filters.add(index, filter);
	}

	private void checkNullFilter(IloFilter filter) {
		if(filter == null)
			throw new IllegalArgumentException("filter can't be null");
	}

	@Override
	public boolean removeFilter(IloFilter filter) {
		// Removes only the first sub-filter equal to the argument; for criterion filters that can
		// be a different instance with the same content.
		return _filters.remove(filter);
	}
		
	@Override
	public void removeAll() {
		_filters.clear();
	}
		
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getSimpleName());
        buffer.append('@').append(Integer.toHexString(hashCode()));
        buffer.append("[");
        buffer.append("enabled=").append(isEnabled());
        buffer.append(",\n");
        for (int iFilter = 0; iFilter < getFilterCount(); iFilter++) {
            // Each sub-filter starts a new line with a two-space indent; a nested group's later
            // lines get no extra indent.
            if (iFilter != 0) buffer.append(",\n");
            buffer.append("  ").append(getFilter(iFilter));
        }
        buffer.append(']');
        return buffer.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && (o instanceof IloFilterGroup)) {
            IloFilterGroup fg = (IloFilterGroup) o;
            // Order matters: the same filters in a different order are not equal.
            if (this.getFilterCount() == fg.getFilterCount()) {
                for (int i = 0; i < this.getFilterCount(); i++) {
                    if (! this.getFilter(i).equals(fg.getFilter(i)))
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal groups hold as many filters; sub-filters need not hash by content.
        return getFilterCount();
    }

}
