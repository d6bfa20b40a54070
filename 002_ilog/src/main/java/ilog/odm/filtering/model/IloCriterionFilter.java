package ilog.odm.filtering.model;

import java.util.List;

/**
 * The IBM ILOG Studio criterion Filter interface. The criterion filter allows
 * to exclude object from any collection based on one of its property.
 * 
 * The object property is known as the criterion ID, a {@link String}.
 * 
 * The criterion value is then compared to parameters using an operator.
 * 
 * There are zero or more parameters, depending upon the {@link IloFilterOperator}
 * used. That operator is also responsible for evaluation the filter depending
 * upon the criterion and parameters values. The parameters values are
 * converted at runtime in the expected Java classes for the criterion.
 * 
 */
public interface IloCriterionFilter<T> extends IloFilter {

	/**
	 * Parameter indexes run from 0 to getParameterCount() - 1, and that count follows the current
	 * operator, so an operator is set before any parameter. Each parameter keeps two forms: the
	 * converted value (getParameter) and the text (getParameterAsString). isValidParameter returns
	 * false when a value was rejected, meaning its text is kept but its converted value is null.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
    /**
     * @return the criterion property ID key like used in the {@link IloFilterableModel} interface.
     */
    String getCriterion();

    /**
     * @return the list of {@link IloFilterOperator} suitable to be performed
     *         on the criterion, that is with the criterion value class.
     */
    List<IloFilterOperator> getOperators();
    
    /**
     * Gets the criterion condition operator.
     * 
     * @return the current {@link IloFilterOperator}
     */
    IloFilterOperator getOperator();

    /**
     * Sets the criterion condition operator.
     * 
     * The operator must be suitable for the criterion
     * 
     * @param operator the {@link IloFilterOperator} to set
     * 
     * @see #getOperators()
     */
    void setOperator(IloFilterOperator operator);
    
    /**
     * @return the criterion parameter count, depending upon the 
     * {@link IloFilterOperator} set.
     */
    int getParameterCount();
    
    /**
     * @return the criterion value expected class, or null, depending upon the 
     * {@link IloFilterOperator} set.
     */
    Class<T> getParameterClass();

    /**
     * Gets the parameter value.
     * 
     * @param index the parameter index
     * @return the parameter value for the index
     */
    T getParameter(int index);
    
    /**
     * Gets the parameter value.
     * 
     * @param index the parameter index
     * @return the parameter text for the index
     */
    String getParameterAsString(int index);
    
    /**
     * Sets the parameter value.
     * 
     * The value is checked according to the {@link #getOperator()}.
     * 
     * @param index the parameter index
     * @param value the parameter value to set
     * 
     * @see #getOperator()
     * @see #isValidParameter(int)
     */
    void setParameter(int index, Object value);
    
    /**
     * Checks whether the parameter value has been rejected or not.
     * 
     * The criterion parameter value is checked after calling the
     * {@link #setParameter(int, Object)} method. 
     * 
     * This method can then be used check whether the parameter has been rejected
     * by this filter.
     * 
     * @param index the parameter index to check
     * @return <code>false</code> iff the parameter has a text but no converted value
     */
    boolean isValidParameter(int index);
}
