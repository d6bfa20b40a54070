/*
 * Stand-in for the maintenance host's expression engine: a function of an expression, called by
 * name with its parameters unevaluated. A negative parameter count takes any number.
 */
package com.ibm.tivoli.maximo.expression;

import java.util.List;

public abstract class LazyFunction
{
	private final Expression expression;
	private final String name;
	private final int numParams;

	public LazyFunction(Expression expression, String name, int numParams)
	{
		this.expression = expression;
		this.name = name;
		this.numParams = numParams;
	}

	public Expression getExpression()
	{
		return expression;
	}

	public String getName()
	{
		return name;
	}

	public int getNumParams()
	{
		return numParams;
	}

	public abstract LazyNumber lazyEval(List<LazyNumber> lazyParams);
}
