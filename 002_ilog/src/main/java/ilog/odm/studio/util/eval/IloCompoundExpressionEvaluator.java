package ilog.odm.studio.util.eval;

/**
 * Performs expression evaluation with two {@link IloExpressionEvaluator}:
 * the inner evaluator parses and evaluates the expression, then the
 * outer evaluator is used to compute the final value:
 * <pre>
 * _outterEvaluator.evaluateExpression(_innerEvaluator.evaluateExpression(...))
 * </pre>
 */
public class IloCompoundExpressionEvaluator implements
		IloExpressionEvaluator
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloExpressionEvaluator _outterEvaluator;
	private final IloExpressionEvaluator _innerEvaluator;

	public IloCompoundExpressionEvaluator(
			IloExpressionEvaluator outterEvaluator,
			IloExpressionEvaluator innerEvaluator)
	{
		super();
		_outterEvaluator = outterEvaluator;
		_innerEvaluator = innerEvaluator;
	}

	/**
	 * Only the inner evaluator parses. The outer one receives whatever the inner evaluation
	 * returns as its compiled expression.
	 */
	public Object parseExpression(String expression,
			IloValueFormatter formatter)
	{
		return _innerEvaluator.parseExpression(expression, formatter);
	}

	public Object evaluateExpression(Object compiledExp, Object context,
			IloValueFormatter formatter)
	{
		// Both evaluators get the same context and formatter.
		return _outterEvaluator.evaluateExpression(_innerEvaluator.evaluateExpression(
				compiledExp, context,formatter),
				context,formatter);
	}

	public IloExpressionEvaluator getOutterEvaluator()
	{
		return _outterEvaluator;
	}

	/**
	 * Returns the first IloExpressionEvaluator
	 */
	public IloExpressionEvaluator getInnerEvaluator()
	{
		return _innerEvaluator;
	}
}
