/*
 * Stand-in for the maintenance host's expression error. Its message is "group#key[#param...]",
 * the message that FormulaUtils.parseException makes of it.
 */
package com.ibm.tivoli.maximo.expression;

public class ExpressionException extends RuntimeException
{
	public ExpressionException(String message)
	{
		super(message);
	}

	/** The error of a function's parameters raised again (thrown on purpose: the THROW function). */
	public ExpressionException(Exception cause, boolean thrown)
	{
		super(cause == null ? "formula#throw" : cause.getMessage(), cause);
	}
}
