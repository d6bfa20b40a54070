package ilog.odm.studio.util.eval;

/**
 * Evaluates expression knowing a context.
 *
 */
public interface IloExpressionEvaluator
{
	/**
	 * A null parse result means the evaluator does not handle the expression;
	 * IloExpressionEvaluatorSet relies on this to try the next evaluator.
	 */
	static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Parse the expression. This allows to handle constant expressions that do not
	 * need context to be evaluated.
	 * 
	 * @param expression the expression to parse
	 * @return the {@link #evaluateExpression(Object, Object,IloValueFormatter) 
	 * recognized expression}, <code>null</code> if the expression is not supported
	 * by the evaluator
	 */
	Object parseExpression(String expression,IloValueFormatter formatter);
	
	/**
	 * @param compiledExp
	 *            the expression as returned by
	 *            {@link #parseExpression(String, IloValueFormatter)}.
	 * @param context
	 *            the context used to evaluate this expression
	 * @return the evaluated value
	 */
	Object evaluateExpression(Object compiledExp, Object context,IloValueFormatter formatter);
}
