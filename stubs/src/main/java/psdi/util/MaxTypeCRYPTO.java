/*
 * Stand-in for the maintenance host's CRYPTO field type (MaxType code 15): an encrypted text, held as text.
 */
package psdi.util;

public class MaxTypeCRYPTO extends MaxTypeALN
{
	public int getType()
	{
		return CRYPTO;
	}

	public Object clone()
	{
		MaxTypeCRYPTO clone = new MaxTypeCRYPTO();
		clone.stringValue = stringValue;
		clone.maxLength = maxLength;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return clone;
	}
}
