/*
 * Stand-in for the maintenance host's application exception: an MXException raised by business
 * rules, carrying the message group and key.
 */
package psdi.util;

public class MXApplicationException extends MXException
{
	public MXApplicationException(String eg, String ek)
	{
		super(eg, ek);
	}

	public MXApplicationException(String eg, String ek, Throwable t)
	{
		super(eg, ek, t);
	}

	public MXApplicationException(String eg, String ek, Object[] params)
	{
		super(eg, ek, params);
	}

	public MXApplicationException(String eg, String ek, Object[] params, Throwable t)
	{
		super(eg, ek, params, t);
	}
}
