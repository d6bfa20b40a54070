/*
 * Stores text in uppercase. Both setters treat null or blank input as null. Otherwise they run
 * checkLength on the incoming text and store its uppercase form. clone carries the same fields and
 * locale into a new instance.
 */
package psdi.util;

import java.util.Locale;

public class MaxTypeUPPER extends MaxTypeALN
{

	public MaxTypeUPPER(Locale l)
	{
		super(l);
	}

	public int getType()
	{
		return UPPER;
	}

    public void setValue(String value) throws MXException
    {
        if(value == null || value.trim().length() == 0)
        {
            isNull = true;
        } else
        {
            checkLength(value);
            stringValue = value.toUpperCase();
            isNull = false;
        }
    }

    public void setValue(MaxType value) throws MXException
    {
        if(value.isNull())
        {
            isNull = true;
        } else
        {
            // The source is read through asString, so an integer source holding 42 is stored as
            // "42".
            String valueString = value.asString();
            checkLength(valueString);
            stringValue = valueString.toUpperCase();
            isNull = false;
        }
    }

	public Object clone()
	{
		MaxTypeUPPER clone = new MaxTypeUPPER(locale);
		clone.stringValue = stringValue;
		clone.maxLength = maxLength;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return clone;
	}
}
