/*
 * Declares what a goal breakdown publisher offers: publishing the goals breakdown, finding
 * decision expression descriptions by name, giving an evaluator context, and building breakdown
 * trees from a top value plus leaf values added under level keys.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.odm.scenario.IloJobListenerException;

public interface IloGoalBreakdownFactory {


		String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

		/**
		 * publish the goals breakdown.
		 */
		public void publishGoalsBreakdown() throws IloDecisionException, IloJobListenerException;

		public DexprDesc getDexprDesc(String string);

		public IloOplArgumentDescEvaluatorContext getEvaluatorContext();

		public void addLeafDecisionVariableValue(IloBreakdownVariable rootVariable, DexprDesc dExprDesc, Parameter param, double value)
				throws IloDecisionException;

		public IloBreakdownVariable makeTopDecisionVariableValue(DexprDesc dExprDesc, double value) throws IloDecisionException;

}
