package ilog.odm.studio.util.eval;

import ilog.odm.studio.IloStudioMessageCodes;

import java.util.StringTokenizer;

/**
 * Base implementation of an {@link IloExpressionEvaluator} based on the
 * substitution of {@link #PROPERTY_START_MARKER} and {@link #PROPERTY_END_MARKER}.
 */
public abstract class IloAttributeBasedExpressionEvaluator implements IloExpressionEvaluator
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * By default an unresolved property renders as the empty string.
	 */
	private static final boolean CONVERT_NULL_AS_EMPTY_STRING = true;
	private boolean _convertNullAsEmptyString = CONVERT_NULL_AS_EMPTY_STRING;
	public static final String PROPERTY_START_MARKER = "${";
	public static final String PROPERTY_END_MARKER = "}";

	/**
	 * {@inheritDoc}
	 * <p>This method only accepts an expression if it
	 * contains {@link #PROPERTY_START_MARKER}. </p>
	 * @param expression the string to parse
	 * @return the trimmed expression, or <code>null</code> if it is not accepted
	 */
	public Object parseExpression(String expression,IloValueFormatter formatter)
	{
		// Only the start marker is checked here; a missing end marker is handled during
		// substitution.
		return expression.contains(PROPERTY_START_MARKER) ? expression.trim() : null;
	}

	/**
	 * Evaluates an expression and returns it. 
	 * Calls {@link #substitutePropertyValues(String, Object, IloValueFormatter)} 
	 * then returns its output.
	 * @param compiledExp the expression as returned by {@link #parseExpression(String, IloValueFormatter)}.
	 * @param context the object (a {@link ilog.odm.dom.IloDomObject} if resource model is loaded) accessor to the actual values.
	 * @return the evaluated expression
	 * @see #substitutePropertyValues(String, Object, IloValueFormatter)
	 */
	public Object evaluateExpression(Object compiledExp, Object context,IloValueFormatter formatter)
	{
		return substitutePropertyValues((String) compiledExp, context,formatter);
	}

	/**
	 * Returns the start marker for the property value to substitute in an expression.
	 * <p>Returns {@link #PROPERTY_START_MARKER} value by default.</p>
	 * @return the start marker
	 */
	protected String getPropertyStartMarker()
	{
		return PROPERTY_START_MARKER;
	}

	/**
	 * Returns the end marker for the property value to substitute in an expression.
	 * <p>Returns {@link #PROPERTY_END_MARKER} value by default.</p>
	 * @return the end marker
	 * @see #getPropertyStartMarker()
	 */
	protected String getPropertyEndMarker()
	{
		return PROPERTY_END_MARKER;
	}

	/**
	 * Returns the value of the property represented by <code>propertyName</code>
	 * from the object <code>object</code>.
	 * @param propertyName the name of the property.
	 * @param object the object
	 * @return The value of a property.
	 */
	protected abstract Object getPropertyValue(String propertyName, Object object);
	

	
	/**
	 * Returns the original expression where occurrence of {@link #getPropertyStartMarker() }
	 * and {@link #getPropertyEndMarker() } substring are replaced
	 * by the property value of the context.
	 * <p>If the complete expression is composed only of a single property marker
	 * and the formatter does not format text, the property value itself is returned.</p>
	 * @param expression the expression to process
	 * @param context the context to look for values.
	 * @return the expression after substitution of property markers by values found in
	 * context.
	 */
	protected Object substitutePropertyValues(String expression, Object context,IloValueFormatter formatter)
	{
		StringBuilder res = new StringBuilder();
		int originalLength = expression.length();

		// Each pass consumes the text up to and including one marker, so the search always
		// restarts at the start of what remains.
		for (int index = expression.indexOf(getPropertyStartMarker()); index >= 0; index = expression.indexOf(getPropertyStartMarker()))
		{
			res.append(expression.substring(0,index));
			//Get the property value
			expression = expression.substring(index + getPropertyStartMarker().length());
			int end = expression.indexOf(getPropertyEndMarker());
			// Without an end marker the rest is kept verbatim, the result is trimmed, and no
			// further marker is processed.
			if (end < 0)
			{
				res.append(getPropertyStartMarker());
				res.append(expression);
				return res.toString().trim();
			}
			String prop = expression.substring(0, end).trim();
			// A dotted path such as "a.b" is walked one segment at a time, each lookup applied to
			// the previous value.
			StringTokenizer tokenizer = new StringTokenizer(prop, ".");

			Object propValue = null;
			for (Object object = context; tokenizer.hasMoreTokens() && object != null; object = propValue)
			{
				prop = tokenizer.nextToken();
				propValue = getPropertyValue(prop, object);
				if (propValue == null)
				{
					if (_convertNullAsEmptyString)
					{
						// Any remaining segments are then looked up on the empty string.
						propValue = "";
					}
					else
					{
						// With conversion off, the walk stops with a null value, so the marker
						// text is kept below.
						IloStudioMessageCodes.CIVOC0071W_INVALID_PROPERTY_ACCESSOR
								.log(expression.substring(0, end).trim(), context.getClass()
										.getName());
						break;
					}
				}
			}

			//The whole expression is a single property marker
			if (index == 0 && end + getPropertyEndMarker().length() == expression.length()
					&& expression.length() + getPropertyStartMarker().length() == originalLength) 
			{
				// Note the lowercase "null" here, whereas getValueAsText gives "NULL".
				return formatter.isTextFormatting() ? (propValue == null ? "null" : formatter.getValueAsText(propValue))
						: propValue;
			}

			// An unresolved value keeps the marker exactly as written, inner spaces included.
			propValue = (propValue == null ? getPropertyStartMarker()+ expression.substring(0, end) + getPropertyEndMarker()
					: formatter.getValueAsText(propValue));
			res.append(propValue);
			expression = expression.substring(end+ getPropertyEndMarker().length());
		}
		// Text after the last marker.
		res.append(expression);
		return res.toString();
	}

	/**
	 * Returns <code>true</code> if <code>null</code> property values are rendered
	 * as the empty string. Default value is <code>true</code>. Otherwise, the
	 * unresolved property marker is kept in the rendered expression.
	 * @return <code>true</code> if <code>null</code> values are rendered as
	 * empty string values.
	 */
	public boolean isConvertNullAsEmptyString()
	{
		return _convertNullAsEmptyString;
	}

	/**
	 * Sets the policy to render <code>null</code>.
	 */
	public void setConvertNullAsEmptyString(boolean convertNullAsEmptyString)
	{
		_convertNullAsEmptyString = convertNullAsEmptyString;
	}
}
