package ilog.odm.studio.util.eval;

import com.ibm.icu.text.DateFormat;

import ilog.odm.resource.IloOdmResourceProvider;

import java.util.Date;

/**
 * Format values expressed as text. 
 */
public class IloValueFormatter
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * This flag if set to <code>true</code> asks for values to be formatted as text.
	 */
	private boolean _textFormatting;

	/**
	 * Both formats are optional. The ICU one wins when both are set, and the resource provider's
	 * format is used when neither is.
	 */
	private DateFormat _UDateFormat;
	private java.text.DateFormat _dateFormat;
	
	/**
	 * @return the textFormatting
	 */
	public boolean isTextFormatting()
	{
		// Decides whether a marker spanning a whole expression yields its raw value or text.
		return _textFormatting;
	}

	/**
	 * @param textFormatting the textFormatting to set
	 */
	public void setTextFormatting(boolean textFormatting)
	{
		_textFormatting = textFormatting;
	}
	
	/**
	 * @return The format used by the ICU date formatter for formatting dates.
	 */
	public DateFormat getUDateFormat()
	{
	 return _UDateFormat;
	}
	
	/**
	 * Set the ICU date format used to format dates.
	 * @param dateFormat
	 */
	public void setUDateFormat(DateFormat dateFormat)
	{
	 _UDateFormat = dateFormat;
	}
	
	/**
	 * @return The format used by the java date formatter for formatting dates.
	 */
	public java.text.DateFormat getDateFormat()
	{
	 return _dateFormat;
	}
	
	/**
	 * Set the java date format used to format dates.
	 * @param dateFormat
	 */
	public void setDateFormat(java.text.DateFormat dateFormat)
	{
	 _dateFormat = dateFormat;
	}
	
	public String formatDate(Date date)
	{
		String result;
		if (_UDateFormat != null)
			result = _UDateFormat.format(date);
		else if (_dateFormat != null)
			result = _dateFormat.format(date);
		else
			result = IloOdmResourceProvider.getResourceProvider().getDateFormat().format(date);
		return result;
	}
	
	public String getValueAsText(Object value)
	{
		if (value instanceof String)
		{
			return (String) value;
		}
		else if (value instanceof Date)
		{
			return formatDate((Date) value);
		}
		else if (value == null)
		{
			// Uppercase "NULL", the same as IloTextFormatterEvaluator.
			return "NULL";
		}
		
		return value.toString();
	}
}
