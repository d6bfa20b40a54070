/*
 * Stand-in for the maintenance host's GL field type (MaxType code 13): a general-ledger account, held as text.
 */
package psdi.util;

public class MaxTypeGL extends MaxTypeALN
{
	public int getType()
	{
		return GL;
	}

	public Object clone()
	{
		MaxTypeGL clone = new MaxTypeGL();
		clone.stringValue = stringValue;
		clone.maxLength = maxLength;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return clone;
	}
}
