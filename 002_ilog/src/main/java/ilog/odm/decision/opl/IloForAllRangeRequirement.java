/*
 * Specializes the single-constraint requirement for a forall range. The range is passed through as
 * the constraint, so posting, removal and priority behavior are all inherited.
 */
package ilog.odm.decision.opl;

import ilog.concert.IloForAllRange;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.IloCplexReqPropsDef;

public class IloForAllRangeRequirement extends IloConstraintRequirement implements IloOplRequirement {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IloForAllRange _range;

	// -------------------------------------------------------------------------
	//
	// Public constructors
	//
	// -------------------------------------------------------------------------
	// You can create a range requirement using these constructors.

	public IloForAllRangeRequirement(String id, IloForAllRange range, Object explanation, 
			IloCplexReqPropsDef props) throws IloDecisionException {
		// Without a relaxation argument, the relaxation property is left unset.
		super(id, range, explanation, props);
	}

	// -------------------------------------------------------------------------
	//
	// Public constructors
	//
	// -------------------------------------------------------------------------
	public IloForAllRangeRequirement(String id, IloForAllRange range, Object explanation, Object relaxation,
			IloCplexReqPropsDef props) throws IloDecisionException {
		super(id, range, explanation, relaxation, props);
	}

	/**
	 * Reads the range back from the inherited constraint field, where the constructors stored it
	 * as an IloForAllRange.
	 */
	public IloForAllRange getRange() {
		return (IloForAllRange) _ct;
	}
}
