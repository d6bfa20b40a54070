package ilog.odm.filtering.model;

import java.util.Set;

/**
 * The {@link IloCriterionFilter} factory.
 * Some elements may be filtered using several properties,
 * named criteria, with an expected value class.
 * Depending upon the criterion ID, one dedicated
 * {@link IloCriterionFilter} may be proposed.
 */
public interface IloCriterionFilterFactory {

	/**
	 * Criterion IDs are the same keys used to read element values through IloFilterableModel.
	 * getCriteria(), getCriterionClass() and createCriterionFilter() must therefore agree on one
	 * key set.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
    /**
     * @return the set of available criterion IDs, String
     */
    Set<String> getCriteria();

    /**
     * @param criterion the criterion ID, a {@link String}
     * @return the criterion value class
     */
    Class<?> getCriterionClass(String criterion);
    
    /**
     * Creates a {@link IloCriterionFilter} for a criterion ID, a String.
     * 
     * If no specific {@link IloCriterionFilter} is provided for the 
     * corresponding class in the {@link #getCriterionClass(String)} result,
     * the returned {@link IloCriterionFilter} should use a basic
     * {@link IloFilterOperatorBasic} operators list and text conversion.
     * 
     * @param criterion the criterion ID to get the filter for
     * @return a created filter
     * @see IloFilterOperatorBasic
     */
    IloCriterionFilter<?> createCriterionFilter(String criterion);
}
