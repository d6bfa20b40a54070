/*
 * Holds an ordered, duplicate-free list of child filters that subclasses combine through
 * getFilterIterator; on its own, acceptByFilter accepts everything.
 */
package ilog.odm.studio.docview.workspaceexplorer.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * IloMultipleFilter which combines a collection of filters.
 */
public class IloMultipleFilter<T> extends IloDisableableFilter<T> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final List<IloFilter<T>> _filterList = new ArrayList<IloFilter<T>>();

    public void addFilter(IloFilter<T> filter) {
        if(!_filterList.contains(filter)) _filterList.add(filter);
    }
    
    public void removeFilter(IloFilter<T> filter) {
        if(_filterList.contains(filter)) _filterList.remove(filter);
    }
    
    protected Iterator<IloFilter<T>> getFilterIterator() { return _filterList.iterator(); }
    
    protected boolean acceptByFilter(T o) {
        return true;
    }

    /**
     * Counts as enabled only when its own flag is on and at least one child is active: a plain
     * filter always counts, a disableable one only if enabled. Example: children [disabled D,
     * plain P] give true through P, and an empty list gives false.
     */
    public boolean enabled() {
        if(!super.enabled()) return false;
        Iterator<IloFilter<T>> iterator = _filterList.iterator();
        while( iterator.hasNext() ) {
            IloFilter<T> filter = iterator.next();
            if(filter instanceof IloDisableableFilter) {
                if( ((IloDisableableFilter<T>)filter).enabled() ) return true;
            }
            else return true;
        }
        return false;
    }
}
