package ilog.odm.studio.util.eval;

import com.ibm.icu.text.DateFormat;

import java.util.Date;

/**
 * Formats an expression as text according to some rules.
 * 
 */
public class IloTextFormatterEvaluator implements IloExpressionEvaluator
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private DateFormat _dateFormat;

	/**
	 * @return the expression itself
	 */
	public Object parseExpression(String expression,IloValueFormatter formatter)
	{
		// Never returns null for a non-null expression, so in an IloExpressionEvaluatorSet
		// evaluators added after this one are never reached.
		return expression;
	}

	/**
	 * Format an expression as text.
	 * <p><strong>Implementation note</strong> If the expression is a {@link Date}, then
	 * it is formatted using {@link #getDateFormat()}. A String is returned as is,
	 * any other value as its <code>toString()</code>.
	 * <p>If expression is <code>null</code>, this implementation returns the "NULL" String.
	 */
	public Object evaluateExpression(Object compiledExp, Object context,IloValueFormatter formatter)
	{
		// Strings are checked first, so they are never passed through the date format.
		if (compiledExp instanceof String)
		{
			return compiledExp;
		}
		else if (compiledExp instanceof Date)
		{
			// setDateFormat must be called before a Date is evaluated; no default is set here.
			return _dateFormat.format((Date)compiledExp);
		}
		else if (compiledExp == null)
			return "NULL";
		
		return compiledExp.toString();
	}

	/**
	 * The date format used to format {@link Date}.
	 * @return the dateFormat
	 */
	public DateFormat getDateFormat()
	{
		return _dateFormat;
	}

	/**
	 * Sets a {@link DateFormat} to format date values.
	 * @param dateFormat the dateFormat to set
	 */
	public void setDateFormat(DateFormat dateFormat)
	{
		_dateFormat = dateFormat;
	}

}
