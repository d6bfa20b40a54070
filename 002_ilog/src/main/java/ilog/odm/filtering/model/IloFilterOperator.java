package ilog.odm.filtering.model;

/**
 * The element filter operator used by a {@link IloCriterionFilter}.
 * 
 * The operator evaluates whether an element is acceptable or 
 * not, given the filter criterion value and parameter values.
 */
public interface IloFilterOperator {
	
	/**
	 * getParameterCount() fixes how many parameters a criterion filter holds while this operator
	 * is set.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * @return the number of parameters needed by this operator
     */
    int getParameterCount();
    
    /**
     * @return the filter operator identifier
     */
    String getKey();
}
