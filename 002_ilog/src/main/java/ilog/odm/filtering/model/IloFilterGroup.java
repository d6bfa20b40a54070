package ilog.odm.filtering.model;

import java.util.List;

/**
 * Element filter group, a combination of the acceptance status of sub-filters,
 * or filter groups.
 */
public interface IloFilterGroup extends IloFilter {

	/**
	 * Sub-filters keep their insertion order and are evaluated by index. Null is rejected on
	 * insertion, so evaluation never meets one. setFilter takes the filter before the index, the
	 * reverse of addFilter(int, IloFilter). getFilters() may return the live list, as
	 * IloAbstractFilterGroup does, and additions made through it skip the null check.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return the size of the filter group.
	 */
    int getFilterCount();
    
    /**
     * Gets the filter from the group at the specified index.
     * @param index the index to get the filter from 
     * @return the filter at this index
     * @throws IndexOutOfBoundsException - if the index is out of range 
     * (index < 0 || index >= size())
     */
    IloFilter getFilter(int index);
    
    /**
     * Sets the specified filter at the specified position
     * in this filter group.
     * @param filter the filter to set
     * @param index the index to set the filter into
     * @return the filter previously at this index
     * @throws IndexOutOfBoundsException - if the index is out of range 
     * (index < 0 || index >= size())
     * @throws IllegalArgumentException - if the filter is null
     */
    IloFilter setFilter(IloFilter filter, int index);
    
    /**
     * @return the full list of sub-filters
     */
    List<IloFilter> getFilters();

    /**
     * Adds the specified filter to the filter group in last position
     * @param filter the {@link IloFilter} to add
     * @throws IllegalArgumentException - if the filter is null
     */
    void addFilter(IloFilter filter);
    
    /**
     * Adds the specified filter to the filter group to a specified position
     * @param index the index to add the filter into
     * @param filter the {@link IloFilter} to add
     * @throws IllegalArgumentException - if the filter is null
     */
    void addFilter(int index,IloFilter filter);
    
    /**
     * Removes the specified filter
     * @param filter the filter to remove
     * @return the removal success status
     */
    boolean removeFilter(IloFilter filter);

    /**
     * Removes each filter in the filter group.
     */
    void removeAll();
}
