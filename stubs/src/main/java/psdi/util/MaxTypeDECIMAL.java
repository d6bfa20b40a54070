/*
 * Stand-in for the maintenance host's DECIMAL field type (MaxType code 9): a number with a scale.
 */
package psdi.util;

import java.util.Locale;

public class MaxTypeDECIMAL extends MaxTypeFLOAT
{
	int scale;

	public MaxTypeDECIMAL(Locale locale, int scale)
	{
		super(locale);
		this.scale = scale;
	}

	public int getType()
	{
		return DECIMAL;
	}

	public int getScale()
	{
		return scale;
	}

	public void setScale(int s) throws MXException
	{
		scale = s;
	}

	public Object clone()
	{
		MaxTypeDECIMAL clone = new MaxTypeDECIMAL(locale, scale);
		copyTo(clone);
		return clone;
	}
}
