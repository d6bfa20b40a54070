package ilog.odm.datasvc.persist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Session query filter
 */
public class IloSessionQueryFilter {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Equals operator
	 */
	public final static Integer EQUALS_OPERATOR = Integer.valueOf(0);

	/**
	 * Less than operator
	 */
	public final static Integer LESS_THAN_OPERATOR = Integer.valueOf(10);

	/**
	 * Greater than operator
	 */
	public final static Integer GREATER_THAN_OPERATOR = Integer.valueOf(20);

	/**
	 * Not equals operator
	 */
	public final static Integer NOT_EQUALS_OPERATOR = Integer.valueOf(30);

	/**
	 * Less than or equals operator
	 */
	public final static Integer LESS_THAN_OR_EQUALS_OPERATOR = Integer.valueOf(40);

	/**
	 * Greater than or equals operator
	 */
	public final static Integer GREATER_THAN_OR_EQUALS_OPERATOR = Integer.valueOf(50);

	/**
	 * Nested filter operator
	 */
	public final static Integer NESTED_FILTER_OPERATOR = Integer.valueOf(60);

	/**
	 * Shared by every filter instance in the class loader, so value ids stay unique across filters
	 * and never restart; getValuesId(int) shows them in hexadecimal.
	 */
	private static long FILTER_COLLECTION_COUNTER = 0;
	/**
	 * These three lists run in parallel: index i in each describes one entry. A nested entry
	 * stores a null column name and the nested filter itself in values.
	 */
	private final List<String> columnNames = new ArrayList<String>();
	private final List<Integer> operators = new ArrayList<Integer>();
	private final List values = new ArrayList();
	private final LinkedHashMap<String, Boolean> orderBy = new LinkedHashMap<String, Boolean>();
	/**
	 * Keyed by the collection itself, so lookups use the collection's equals and hashCode; two
	 * equal collections share one id. Only the root filter keeps entries here.
	 */
	private final Map<Collection, Long> valuesCollectionId = new HashMap<Collection, Long>();
	/**
	 * Opaque to this class: stored and returned, never used in filtering.
	 */
	private Object key;
	private final boolean andFilter;

	private IloSessionQueryFilter parent;

	/**
	 * Create an "and" session filter
	 */
	public IloSessionQueryFilter() {
		this(true /*and_filter*/);
	}

	/**
	 * Create an "and" or an "or" session filter
	 * 
	 * @param and_filter True if "and" filter, False if "or" filter
	 */
	public IloSessionQueryFilter(boolean and_filter) {
		// Fixed at construction; decides whether the entries of this filter are joined by "and" or
		// by "or".
		andFilter = and_filter;
	}

	private void setParent(IloSessionQueryFilter parent) {
		this.parent = parent;
		// A nested filter may not carry its own ordering; only the root filter orders results.
		if (parent != null && !orderBy.isEmpty()) {
			throw new IllegalArgumentException("Not possible to define order by on nested filter");
		}
		// Values ids are owned by the root filter
		if (!valuesCollectionId.isEmpty()) {
			// Ids registered before nesting are moved to the parent (only OBJECT_ID collections
			// were ever registered). The parent hands out its own id, or keeps one it already has
			// for an equal collection, so the old number is not kept.
			for (Collection values : valuesCollectionId.keySet()) {
				parent.setValuesId("OBJECT_ID", values);
			}
			valuesCollectionId.clear();
		}
	}

	private Long getValuesId(Collection values) {
		if (values == null) {
			return null;
		}
		// Walks up to the root, where all ids live.
		if (parent != null) {
			return parent.getValuesId(values);
		}
		return valuesCollectionId.get(values);
	}
	
	private void setValuesId(String column_name, Collection values) {
		// Only OBJECT_ID values get an id. Registering the same collection again keeps its first
		// id.
		if ("OBJECT_ID".equals(column_name)) {
			if (parent != null) {
				parent.setValuesId(column_name, values);
			}
			else {
				if (!valuesCollectionId.containsKey(values)) {
					valuesCollectionId.put(values, Long.valueOf(FILTER_COLLECTION_COUNTER++));
				}
			}
		}
	}

	/**
	 * Get values id.
	 * 
	 * @param index Index
	 * 
	 * @return Values id
	 */
	public String getValuesId(int index) {
		// Null when the entry has no registered id. Throws for a nested entry. Example: id 26 is
		// returned as "1a".
		Long result = getValuesId(getValues(index));
		return (result == null) ? null : Long.toHexString(result.longValue());
	}

	private void addFilter(String column_name, Integer operator, Object object) {
		// A null value is stored as a null collection, which means the entry has no values; it is
		// not a one-element list holding null.
		Collection objects = null;
		if (object != null) {
			objects = new ArrayList(1);
			objects.add(object);
		}
		addFilter(column_name, operator, objects);
	}
	
	private void addFilter(String column_name, Integer operator, Collection objects) {
		// An empty collection is rejected; null is accepted.
		if (objects != null && objects.isEmpty()) {
			throw new IllegalArgumentException("Invalid filter values");
		}
		columnNames.add(column_name);
		addOperator(operator);
		values.add(objects);
		setValuesId(column_name, objects);
	}
	
	/**
	 * Add a nested filter
	 * 
	 * @param filter Nested filter
	 */
	public void addFilter(IloSessionQueryFilter filter) {
		// The parent is linked first, so a filter that already has an order by is rejected before
		// any entry is appended here.
		filter.setParent(this);
		columnNames.add(null);
		addOperator(NESTED_FILTER_OPERATOR);
		values.add(filter);
	}

	private void addOperator(Integer operator) {
		// Operators are compared by reference; every caller passes one of the constants above.
		if (operator != EQUALS_OPERATOR && operator != NOT_EQUALS_OPERATOR && operator != LESS_THAN_OPERATOR
				&& operator != LESS_THAN_OR_EQUALS_OPERATOR && operator != GREATER_THAN_OPERATOR
				&& operator != GREATER_THAN_OR_EQUALS_OPERATOR && operator != NESTED_FILTER_OPERATOR) {
			throw new IllegalArgumentException("Invalid operator " + operator);
		}
		operators.add(operator);
	}

	/**
	 * Remove a filter
	 * 
	 * @param index Index
	 */
	public void removeFilter(int index) {
		// Any value id registered for the removed collection stays in the root's map.
		columnNames.remove(index);
		operators.remove(index);
		values.remove(index);
	}

	/**
	 * Remove filters
	 * 
	 * @param indexes List of indexes
	 */
	public void removeFilters(List<Integer> indexes) {
		// Sorts the caller's list in place. Removing from the highest index down keeps the lower
		// indexes valid, and duplicates are removed once. Example: [1, 3, 1] becomes [1, 1, 3];
		// entry 3 is removed, then entry 1.
		Collections.sort(indexes);
		int previous_value = -1;
		for (ListIterator<Integer> i = indexes.listIterator(indexes.size()); i.hasPrevious();) {
			int value = i.previous().intValue();
			if (value != previous_value) {
				previous_value = value;
				removeFilter(value);
			}
		}
	}

	/**
	 * Add an ascending order by filter
	 * 
	 * @param column_name Column name (Java name)
	 */
	public void addOrderByFilter(String column_name) {
		addOrderByFilter(column_name, Boolean.TRUE);
	}

	/**
	 * Add an order by filter
	 * 
	 * @param column_name Column name (Java name)
	 * @param ascending True for ascending, False for descending
	 */
	public void addOrderByFilter(String column_name, Boolean ascending) {
		// Only a root filter can order results. A filter that is already nested rejects any order
		// by.
		if (parent != null) {
			throw new IllegalArgumentException("Not possible to define order by on nested filter");
		}
		// Adding a column again changes its direction but keeps its first position in the
		// ordering.
		orderBy.put(column_name, ascending);
	}

	/**
	 * Remove an order by filter
	 * 
	 * @param column_name Column name (Java name)
	 */
	public void removeOrderByFilter(String column_name) {
		orderBy.remove(column_name);
	}

	/**
	 * Get the number of filters
	 * @return The number of filters
	 */
	public int getFilterCount() {
		return columnNames.size();
	}

	/**
	 * Get the column name of an entry
	 * @param index Index
	 * @return The column name
	 */
	public String getColumnName(int index) {
		// Nested entries have no column name.
		if (NESTED_FILTER_OPERATOR.equals(operators.get(index))) {
			throw new IllegalArgumentException("Invalid usage for nested query filter");
		}
		return columnNames.get(index);
	}
	
	/**
	 * Get the operator associated to an index
	 * @param index Index
	 * @return The operator
	 */
	public Integer getOperator(int index) {
		return operators.get(index);
	}

	/**
	 * Get the filter values associated to the column name
	 * 
	 * @param index Index
	 * 
	 * @return The values
	 */
	public Collection getValues(int index) {
		if (NESTED_FILTER_OPERATOR.equals(operators.get(index))) {
			throw new IllegalArgumentException("Invalid usage for nested query filter");
		}
		return (Collection) values.get(index);
	}

	/**
	 * Set the filter values associated to the column name
	 * 
	 * @param index Index
	 * @param ids Id values substituting the filter values
	 */
	public void setValues(int index, Collection<Long> ids) {
		if (NESTED_FILTER_OPERATOR.equals(getOperator(index))) {
			throw new IllegalArgumentException("Invalid usage for nested query filter");
		}
		// The values are replaced first, so an OBJECT_ID entry gets an id for the new collection.
		// The old collection's id stays registered.
		values.set(index, ids);
		setValuesId(getColumnName(index), ids);
	}

	/**
	 * Get the filter values associated to the entry
	 * 
	 * @param index Index
	 * 
	 * @return The filter
	 */
	public IloSessionQueryFilter getFilter(int index) {
		if (!NESTED_FILTER_OPERATOR.equals(operators.get(index))) {
			throw new IllegalArgumentException("Invalid usage for values query filter");
		}
		return (IloSessionQueryFilter) values.get(index);
	}

	/**
	 * @return The list of Java column names used for ordering
	 */
	public List<String> getOrderByColumnNames() {
		// Returns a copy in insertion order; changing it does not change this filter.
		return new ArrayList<String>(orderBy.keySet());
	}

	/**
	 * Get the associated boolean for a column name
	 * 
	 * @param column_name Column name (Java name)
	 * 
	 * @return The associated boolean for a column name
	 */
	public Boolean getOrderByAscending(String column_name) {
		return orderBy.get(column_name);
	}

	/**
	 * @return True if this filter is filtering exclusive the OBJECT_ID column
	 */
	public boolean isExclusiveRowIdFilter() {
		// True only for exactly one OBJECT_ID equals entry. The entry may hold several values.
		if (getFilterCount() != 1) {
			return false;
		}
		if (NESTED_FILTER_OPERATOR.equals(getOperator(0))) {
			return false;
		}
		String column_name = getColumnName(0);

		if ((column_name.equals("OBJECT_ID")) && (getOperator(0).equals(EQUALS_OPERATOR))) {
			return true;
		}
		return false;
	}

	/**
	 * @param name
	 *            Column name (Java name)
	 * @return True if the filter contains the column name
	 */
	public boolean isFiltering(String name) {
		// Searches nested filters recursively. name must not be null.
		for (int i = 0; i<getFilterCount(); i++) {
			if (NESTED_FILTER_OPERATOR.equals(getOperator(i))) {
				if (getFilter(i).isFiltering(name)) {
					return true;
				}
			}
			else {
				String column_name = getColumnName(i);
				if (name.equals(column_name)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * @param column_name Column name (Java name)
	 * @param object The value
	 */
	public void equals(String column_name, Object object) {
		// These overloads do not override Object.equals. The method is chosen by the argument's
		// static type, so a collection passed as Object becomes one single value.
		addFilter(column_name, EQUALS_OPERATOR, object);
	}
	
	/**
	 * @return True if queries are "and", False if queries are "or" 
	 */
	public boolean isAndFilter() {
		return andFilter;
	}

	/**
	 * @param column_name Column name (Java name)
	 * @param objects The values
	 */
	public void equals(String column_name, Collection objects) {
		addFilter(column_name, EQUALS_OPERATOR, objects);
	}

	/**
	 * Add a less than filter
	 * 
	 * @param column_name Column name (Java name)
	 * @param object The value
	 */
	public void lessThan(String column_name, Object object) {
		addFilter(column_name, LESS_THAN_OPERATOR, object);
	}

	/**
	 * Add a less than or equals filter
	 * 
	 * @param column_name Column name (Java name)
	 * @param object The value
	 */
	public void lessThanOrEquals(String column_name, Object object) {
		addFilter(column_name, LESS_THAN_OR_EQUALS_OPERATOR, object);
	}

	/**
	 * Add a greater than filter
	 * 
	 * @param column_name Column name (Java name)
	 * @param object The value
	 */
	public void greaterThan(String column_name, Object object) {
		addFilter(column_name, GREATER_THAN_OPERATOR, object);
	}

	/**
	 * Add a greater than or equals filter
	 * 
	 * @param column_name Column name (Java name)
	 * @param object The value
	 */
	public void greaterThanOrEquals(String column_name, Object object) {
		addFilter(column_name, GREATER_THAN_OR_EQUALS_OPERATOR, object);
	}

	/**
	 * Add a not equals filter
	 * 
	 * @param column_name Column name (Java name)
	 * @param object The value
	 */
	public void notEquals(String column_name, Object object) {
		addFilter(column_name, NOT_EQUALS_OPERATOR, object);
	}

	/**
	 * Add not equals filters
	 * 
	 * @param column_name Column name (Java name)
	 * @param objects The values
	 */
	public void notEquals(String column_name, Collection objects) {
		addFilter(column_name, NOT_EQUALS_OPERATOR, objects);
	}

	/**
	 * @return The key associated to this filter
	 */
	public Object getKey() {
		return key;
	}

	/**
	 * Set the object key associated to the filter
	 * @param key Key
	 */
	public void setKey(Object key) {
		this.key = key;
	}
}
