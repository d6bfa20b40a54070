/*
 * Evaluation context for OPL models. It evaluates script expressions and map indexes, gives access
 * to the optimization model description, and holds flags for label callback and key evaluation.
 * Callbacks register themselves through setLabelScriptEvaluator while they run and reset it
 * afterwards.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloException;
import ilog.concert.IloStringArray;
import ilog.odm.newDecision.IloOplModelAccessorHandler;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.opl.IloOplScriptExpression;
import ilog.opl_core.cppimpl.IloOplObject;

interface IloOplArgumentDescEvaluatorContext extends IloArgumentDescEvaluatorContext, IloOplModelAccessorHandler {

	public final static String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

	boolean isInLabelCallback();

	void setLabelScriptEvaluator(OPLScriptExpressionEvaluator evaluator);

	Object evaluate(IloOplScriptExpression expr, Parameter parameter, IloStringArray array,
			boolean keyOnly) throws IloException;

	Object evaluateMapIndex(IloOplObject index, boolean canReturnTuple) throws IloException;
	
	IloOptimDesc getOptimModelDescription();
	
	void setEvaluatingKey(boolean evaluating);
}
