/*
 * Creates breakdown variables as IloBreakdownVariableImpl instances, passing name, explanation,
 * then value to the constructor, an order that differs from this method's own parameter order.
 */
package ilog.odm.newDecision.impl;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.odm.newDecision.IloBreakdownVariableFactory;

/**
 * Factory to create IloBreakdownVariable
 */
public class IloBreakdownFactoryImpl implements IloBreakdownVariableFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	@Override
	public IloBreakdownVariable breakdownVariable(String name, double value, Object explanation) throws IloDecisionException {
		return new IloBreakdownVariableImpl(name, explanation, value);
	}

}
