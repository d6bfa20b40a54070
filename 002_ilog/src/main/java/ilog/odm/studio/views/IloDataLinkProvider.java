package ilog.odm.studio.views;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.data.IloTableProvider;

/**
 * Service which provides methods to retrieve links between a data table column
 * and a requirement such as the ODM Decision Optimization model.
 *
 */
public interface IloDataLinkProvider {

	/**
	 * Implicitly public, static and final. Every deprecated overload here is still abstract, so an
	 * implementation must supply both the IloTableProvider, IloCompositeId or IloTableId form and
	 * its String or IloTableContainer replacement.
	 */
	final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Returns <code>true</code> if a data location in a component is involved
	 * in a requirement location.
	 * 
	 * @param componentDataLocation
	 *            a component location
	 * @param odmDecisionOptimization
	 *            the target ODM Decision Optimization model
	 */
	boolean isLocationInvolved(IloDataLocation componentDataLocation,
			IloTableContainer odmDecisionOptimization);

	/**
	 * @deprecated {@link #isLocationInvolved(IloDataLocation, IloTableContainer)}
	 */
	@Deprecated
	boolean isLocationInvolved(IloDataLocation componentDataLocation,
			IloTableProvider odmDecisionOptimization);

	/**
	 * Returns the corresponding requirement location.
	 * 
	 * @param componentDataLocation
	 *            the location in the component
	 * @param odmDecisionOptimization
	 *            the location of the corresponding item in the ODM Decision
	 *            Optimization
	 */
	IloDataLocation getRequirementLocation(
			IloDataLocation componentDataLocation,
			IloTableContainer odmDecisionOptimization);

	/**
	 * @deprecated
	 *             {@link #getRequirementLocation(IloDataLocation, IloTableContainer)}
	 */
	@Deprecated
	IloDataLocation getRequirementLocation(
			IloDataLocation componentDataLocation,
			IloTableProvider odmDecisionOptimization);

	/**
	 * Retrieves the data location matching a requirement location.
	 */
	IloDataLocation getDataLocation(String requirementLocationQualifier);

	/**
	 * @deprecated {@link #getDataLocation(String)}
	 */
	@Deprecated
	IloDataLocation getDataLocation(IloCompositeId requirementId);

	/**
	 * Determines whether a requirement location is linked in some way to the
	 * data.
	 */
	boolean isRequirementLinked(String requirementLocationQualifier);

	/**
	 * @deprecated {@link #isRequirementLinked(String)}
	 */
	@Deprecated
	boolean isRequirementLinked(IloCompositeId requirementId);

	/**
	 * Returns <code>true</code> if a table column is "involved" in a
	 * requirement.
	 * <p>
	 * Data locations involved in a requirement must be managed by binding
	 * mechanisms: a data location which is changed will impact a requirement,
	 * and a requirement which is changed definition wise will impact the data
	 * location. For example, binding occurs between a data table and an
	 * objective function in an ODM Decision Optimization. Similarly, binding
	 * occurs between table key columns. On the other hand, no binding occurs
	 * between a decision variable and a constraint, although it may be useful
	 * to consider that the column is <em>involved</em> in the data location for
	 * edition purposes.
	 * </p>
	 * 
	 * @param ruleQualifier
	 *            the qualifier of the considered requirement
	 * @param colIndex
	 *            the index of the column we are considering.
	 * @param strongBinding
	 *            <code>false</code> will consider that the item is "involved"
	 *            even if it is not bound to the considered requirement. (e.g.
	 *            decision variables vs. constraints)
	 * @param dataAccessor
	 *            an optional table where to resolve the requirement model facts
	 */
	boolean isTableColumnInvolved(String ruleQualifier, int colIndex,
			boolean strongBinding, IloTableContainer dataAccessor);

	/**
	 * @deprecated {@link #isTableColumnInvolved(String, int, boolean, IloTableContainer)}
	 */
	@Deprecated
	boolean isTableColumnInvolved(IloTableId ruleQualifier, int colIndex,
			boolean strongBinding, IloTableProvider dataAccessor);

}
