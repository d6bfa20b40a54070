package ilog.odm.studio.util.eval;

import java.util.ArrayList;
import java.util.List;

/**
 * IloExpressionEvaluator
 * 
 */
public class IloExpressionEvaluatorSet implements IloExpressionEvaluator
{
		public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * contains all the evaluators.
	 * 
	 * @see #addExpressionEvaluator(IloExpressionEvaluator)
	 */
	private final List<IloExpressionEvaluator> _evaluators = new ArrayList<IloExpressionEvaluator>();
	/**
	 * Used to encode constant data in {@link #setConstantValue(Object)}.
	 */
	private final IloConstantEvaluator _constantEvaluator = new IloConstantEvaluator();

	/**
	 * Tries to use <code>evaluator</code> to evaluate an expression.
	 */
	public void addExpressionEvaluator(IloExpressionEvaluator evaluator)
	{
		// Evaluators are tried in insertion order and the first to accept wins, so the order sets
		// priority. Duplicates are not filtered.
		_evaluators.add(evaluator);
	}

	/**
	 * Removes <code>evaluator</code> from the expression evaluators
	 */
	public void removeExressionEvaluator(IloExpressionEvaluator evaluator)
	{
		// Removes only the first occurrence. Results already parsed keep their evaluator and still
		// evaluate through it.
		_evaluators.remove(evaluator);
	}

	/**
	 * {@inheritDoc} <strong>Implementation detail:</strong> Tries to invoke,
	 * one by one all <code>IloExpressionEvaluator</code> added with
	 * {@link #addExpressionEvaluator(IloExpressionEvaluator)}. Returns the
	 * first one that provides a non <code>null</code> reference. The result is
	 * then encapsulated in a private implementation and returned.
	 * @param expression the expression to parse
	 * @param formatter the {@link IloValueFormatter} used to format value.
	 * @return the expression found.
	 */
	public Object parseExpression(String expression, IloValueFormatter formatter)
	{
		// Pairing the result with its evaluator lets evaluateExpression dispatch without asking
		// each evaluator again. Returns null when no evaluator accepts.
		for (IloExpressionEvaluator evaluator : _evaluators)
		{
			Object compiledExp = evaluator.parseExpression(expression,formatter);
			if (compiledExp != null)
			{
				return new CompiledExp(evaluator, compiledExp);
			}
		}
		return null;
	}

	/**
	 * Creates a compiledExp object which always returns 'value' by using an
	 * {@link IloConstantEvaluator}
	 */
	public Object setConstantValue(Object value)
	{
		// The value is stored directly without calling the constant evaluator's parse; its
		// evaluateExpression returns it unchanged.
		return new CompiledExp(_constantEvaluator, value);
	}

	/**
	 * Evaluates a compiledExp to get the constant value that was given by a call 
	 * to {@link #setConstantValue(Object)}, when this compiledExp was created.
	 */
	public Object getConstantValue(Object compileExp)
	{
		// Returns the compiled part of any CompiledExp, not only constants. Any other object gives
		// null.
		return compileExp instanceof CompiledExp ? ((CompiledExp) compileExp).getCompiledExp()
				: null;
	}

	/**
	 * {@inheritDoc} Encapsulates <code>compiledExp</code> to find the appropriate
	 * evaluation engine, and invoke it.
	 */
	public Object evaluateExpression(Object compiledExp, Object context,IloValueFormatter formatter)
	{
		// compiledExp must come from this set's parseExpression or setConstantValue; any other
		// object fails the cast.
		return ((CompiledExp) compiledExp).getEvaluator().evaluateExpression(
				((CompiledExp) compiledExp).getCompiledExp(), context,formatter);
	}

	/**
	 * Associates the result of a compilation with the evaluator that produced it.
	 * <em> This implementation allows a transparent encapsulation of
	 * compilation results of other {@link IloExpressionEvaluator}. </em>
	 */
	private static class CompiledExp
	{

		private final IloExpressionEvaluator _evaluator;
		private final Object _compiledExp;

		/**
		 * Builds an expression that can be evaluated later.
		 * @param evaluator the original evaluator
		 */
		private CompiledExp(IloExpressionEvaluator evaluator, Object compiledExp)
		{
			_evaluator = evaluator;
			_compiledExp = compiledExp;
		}

		/**
		 * @return the evaluator that recognized the expression.
		 */
		public IloExpressionEvaluator getEvaluator()
		{
			return _evaluator;
		}

		/**
		 * @return the compiled expression as recognized by
		 * the parseExpression method of {@link #getEvaluator()}.
		 */
		public Object getCompiledExp()
		{
			return _compiledExp;
		}
	}

}
