/*
 * Formats message parameters that are numeric expressions as their Double value in the
 * controller's session CPLEX. Any other parameter type gives null. When CPLEX throws while
 * evaluating, the result is the text from undefinedValue.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.odm.newDecision.IloMessageParameterFormatter;

import java.io.Serializable;

class IloNumExprMsgEvaluator implements IloMessageParameterFormatter
{
	/**
	 * Copyright statement for this class.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";
	
	
	private final IloCplexController _controller;
	
	IloNumExprMsgEvaluator(IloCplexController controller) {
		_controller = controller;
	}
	
	@Override
	public Serializable formatValue(Object parameter)
	{
		if (! (parameter instanceof IloNumExpr))
			return null;
		
		try {
			return new Double(_controller.getSessionCplex().getValue((IloNumExpr) parameter));
		}
		catch (IloException e) {
			return undefinedValue((IloNumExpr) parameter);
		}
	}

	String undefinedValue(IloNumExpr e) {
		return "<undefined>";
	}
}
