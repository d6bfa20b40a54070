/*
 * Stand-in for the maintenance host's AMOUNT field type (MaxType code 11): a money amount.
 */
package psdi.util;

import java.util.Locale;

public class MaxTypeAMOUNT extends MaxTypeDECIMAL
{
	public MaxTypeAMOUNT(Locale locale, int scale)
	{
		super(locale, scale);
	}

	public int getType()
	{
		return AMOUNT;
	}

	public Object clone()
	{
		MaxTypeAMOUNT clone = new MaxTypeAMOUNT(locale, scale);
		copyTo(clone);
		return clone;
	}
}
