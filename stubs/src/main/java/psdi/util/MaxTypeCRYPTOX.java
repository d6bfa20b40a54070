/*
 * Stand-in for the maintenance host's CRYPTOX field type (MaxType code 16): a one-way encrypted text, held as text.
 */
package psdi.util;

public class MaxTypeCRYPTOX extends MaxTypeALN
{
	public int getType()
	{
		return CRYPTOX;
	}

	public Object clone()
	{
		MaxTypeCRYPTOX clone = new MaxTypeCRYPTOX();
		clone.stringValue = stringValue;
		clone.maxLength = maxLength;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return clone;
	}
}
