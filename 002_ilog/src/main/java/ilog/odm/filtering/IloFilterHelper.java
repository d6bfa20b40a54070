package ilog.odm.filtering;

import ilog.odm.filtering.model.IloCriterionFilter;
import ilog.odm.filtering.model.IloCriterionFilterFactory;
import ilog.odm.filtering.model.IloFilterOperator;

/**
 * A helper class for IloFilter creation and editing.
 */
public class IloFilterHelper {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private IloFilterHelper() {
		// prevents instantiation of this class
	}

	/**
	 * Creates a filter for a criterion, initialized with the given
	 * operator and parameters.
	 * 
	 * @param factory
	 *            The factory to use to create the filter
	 * @param criterion
	 *            The criterion to filter on.
	 * @param operator
	 *            the initial operator for filter instantiation or null.
	 * @param parameters
	 *            the initial parameter values for filter instantiation (or
	 *            null).
	 * @return The newly created filter.
	 * @see #set(IloCriterionFilter,IloFilterOperator,Object[])
	 */
	public static IloCriterionFilter<?> createCriterionFilter(
			IloCriterionFilterFactory factory, 
			String criterion, 
			IloFilterOperator operator,
			Object... parameters) {
		// A null factory throws NullPointerException. A null result passes through set, which
		// ignores null, so null is returned.
		IloCriterionFilter<?> result = (IloCriterionFilter<?>) factory.createCriterionFilter(criterion);
		set(result, operator, parameters);		
		return result;
	}

	/**
	 * (Re)sets the given filter with the given operator and parameter values.
	 * 
	 * @param filter
	 *            the IloFilter instance to reset (or null).
	 * @param operator
	 *            the new operator or null.
	 * @param parameters
	 *            the new parameter values  (or null).
	 * @see #createCriterionFilter(IloCriterionFilterFactory, String, IloFilterOperator, Object...)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void set(IloCriterionFilter<?> filter, IloFilterOperator operator, Object... parameters) {
		if (filter != null) {
			IloCriterionFilter<?> f = (IloCriterionFilter<?>)filter;
			// The operator is applied as given, even null, without checking it against
			// getOperators(); recycle is the checked variant.
			f.setOperator(operator);
			// Parameters are set by position from index 0. Indices past the array keep their old
			// values: two values overwrite indices 0 and 1 only.
			if (parameters != null)
				for (int i = 0; i < parameters.length; i++)
					f.setParameter(i, parameters[i]);
		}
	}

	/**
	 * Recycle the given filter with the given operator and parameter values.
	 * 
	 * @param filter
	 *            the IloFilter instance to reset (or null).
	 * @param operator
	 *            the new operator or null. If the operator is not compatible
	 *            with the filter, the first operator returned by
	 *            {@link IloCriterionFilter#getOperators()} is used instead
	 * @param parameters
	 *            the new parameter values  (or null).
	 * @see ilog.odm.filtering.model.IloFilter
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void recycle(IloCriterionFilter<?> filter, 
			IloFilterOperator operator,
			Object... parameters) {
		if (filter != null) {
			IloCriterionFilter<?> f = filter;
			// A null or unsupported operator falls back to the first listed operator, so
			// getOperators() must not be empty here.
			if (operator != null && f.getOperators().contains(operator))
				f.setOperator(operator);
			else
				f.setOperator(f.getOperators().get(0));
			// Same positional rule as set: only indices 0 to parameters.length - 1 are
			// overwritten.
			if (parameters != null)
				for (int i = 0; i < parameters.length; i++)
					f.setParameter(i, parameters[i]);
		}
	}

}
