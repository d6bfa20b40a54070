package ilog.odm.studio.util.eval;

/**
 * Return a constant value for each expression. This implementation always return
 * the same constant value, whatever the expression is. <em>This is useful in
 * {@link IloExpressionEvaluatorSet}.</em>
 */
public class IloConstantEvaluator implements IloExpressionEvaluator
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Changing it affects only later parses; a parsed result already holds the previous value.
	 */
	private Object _constantValue;

	/**
	 * Constructor with constant value.
	 */
	public IloConstantEvaluator(Object constantValue)
	{
		_constantValue = constantValue;
	}

	/**
	 * Constructor with <code>null</code> constant value.
	 */
	public IloConstantEvaluator()
	{
		_constantValue = null;
	}

	/**
	 * Returns the constant value this evaluator will return
	 */
	public Object getConstantValue()
	{
		return _constantValue;
	}

	/**
	 * Sets the constant value to return.
	 */
	public void setConstantValue(Object constantValue)
	{
		_constantValue = constantValue;
	}

	/**
	 * {@inheritDoc} For this implementation, always returns the constant value.
	 */
	public Object parseExpression(String expression,
			IloValueFormatter formatter)
	{
		// A null constant means every expression is rejected, since null signals "not supported";
		// any other constant accepts every expression.
		return _constantValue;
	}

	/**
	 * {@inheritDoc} Always returns the compiledExp.
	 */
	public Object evaluateExpression(Object compiledExp, Object context,
			IloValueFormatter formatter)
	{
		return compiledExp;
	}

}
