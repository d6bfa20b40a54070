/*
 * Stand-in for the maintenance host's CLOB field type (MaxType code 17): a long text, held as text.
 */
package psdi.util;

public class MaxTypeCLOB extends MaxTypeLONGALN
{
	public int getType()
	{
		return CLOB;
	}

	public Object clone()
	{
		MaxTypeCLOB clone = new MaxTypeCLOB();
		clone.stringValue = stringValue;
		clone.maxLength = maxLength;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return clone;
	}
}
