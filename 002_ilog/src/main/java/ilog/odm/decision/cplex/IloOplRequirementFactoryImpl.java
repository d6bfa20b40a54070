/*
 * Extends the CPLEX requirement factory with OPL-specific requirement and decision-variable types,
 * each built from the shared definitions given to the constructor. Requirements take the
 * requirement property definitions. Decision variables and evaluated values take the
 * decision-variable property definitions.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloConstraint;
import ilog.concert.IloForAllRange;
import ilog.concert.IloNumExpr;
import ilog.concert.cppimpl.IloNumExprArg;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.opl.IloConstraintRequirement;
import ilog.odm.decision.opl.IloForAllRangeRequirement;
import ilog.odm.decision.opl.IloMultipleForAllRangesRequirement;

public class IloOplRequirementFactoryImpl extends IloCplexRequirementFactoryImpl
{
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";
    
       
    public IloOplRequirementFactoryImpl(IloCplexSharedDefs defs, IloCplexController ctl) {
		super(defs, ctl);
	}

	public IloForAllRangeRequirement forallRangeRequirement(
    		String name, IloForAllRange range, Object explanation) throws IloDecisionException
    {
        return new IloForAllRangeRequirement(name, range, explanation, getSharedDefs().getCplexReqPropsDef());
    }
    public IloMultipleForAllRangesRequirement multiForallRangesRequirement(
    		String name, IloForAllRange[] ranges, Object explanation)
	{
    	return new IloMultipleForAllRangesRequirement(name, ranges, explanation, getSharedDefs().getCplexReqPropsDef());
	}

	public IloConstraintRequirement ctRequirement(String name, IloConstraint ct, Object explanation)
		throws IloDecisionException
	{
		return new IloConstraintRequirement(name, ct, explanation, getSharedDefs().getCplexReqPropsDef());
	}

	@Override
	public IloCplexDecisionVariable decisionVariable(String name,
			                                         IloNumExpr expr,
		                                             Object explanation) throws IloDecisionException
	{
		// Only expressions of type IloNumExprArg become OPL decision variables, which can later be
		// given an evaluated variable. Every other expression goes through the base factory.
		if (expr instanceof IloNumExprArg)
			return new IloOplDecisionVariable(name, expr, explanation, getSharedDefs().getDecisionVarPropsDef());
		else
			return super.decisionVariable(name, expr, explanation);
	}

	public IloCplexEvaluatedDecisionVariable decisionValue(String name,
			                                               double value,
		                                                   Object explanation) throws IloDecisionException
	{
		// Wraps a plain number rather than an expression; for example, decisionValue("x", 3.0,
		// null) builds a variable named x and passes 3.0 as its value.
		return new IloCplexEvaluatedDecisionVariable(
				name, explanation, getSharedDefs().getDecisionVarPropsDef(), value);
	}
}
