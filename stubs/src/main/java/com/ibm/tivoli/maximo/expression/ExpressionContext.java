/*
 * Stand-in for the maintenance host's expression context: the record that an expression's
 * attribute names read, and variables by name that come before them.
 */
package com.ibm.tivoli.maximo.expression;

import java.util.Collections;
import java.util.Map;

import psdi.mbo.MboRemote;

public class ExpressionContext<T extends MboRemote>
{
	private final T mbo;
	private final Map<String, Double> vars;

	public ExpressionContext(T mbo)
	{
		this(mbo, null);
	}

	public ExpressionContext(T mbo, Map<String, Double> vars)
	{
		this.mbo = mbo;
		this.vars = vars == null ? Collections.<String, Double> emptyMap() : vars;
	}

	public T getMbo()
	{
		return mbo;
	}

	public Map<String, Double> getVars()
	{
		return vars;
	}
}
