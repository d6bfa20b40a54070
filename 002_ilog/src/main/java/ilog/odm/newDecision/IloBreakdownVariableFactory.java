/*
 * Builds a breakdown variable from an identifier, a double value and an arbitrary data object.
 */
package ilog.odm.newDecision;

import ilog.odm.decision.IloDecisionException;

public interface IloBreakdownVariableFactory {
	
	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";

	IloBreakdownVariable breakdownVariable(String id, double value, Object data) throws IloDecisionException;
}
