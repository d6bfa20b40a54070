/*
 * Stand-in for the maintenance host's system exception: an MXException raised when the host itself fails
 * (SQL, configuration), carrying the message group and key.
 */
package psdi.util;

public class MXSystemException extends MXException
{
	public MXSystemException(String eg, String ek)
	{
		super(eg, ek);
	}

	public MXSystemException(String eg, String ek, Throwable t)
	{
		super(eg, ek, t);
	}

	public MXSystemException(String eg, String ek, Object[] params)
	{
		super(eg, ek, params);
	}

	public MXSystemException(String eg, String ek, Object[] params, Throwable t)
	{
		super(eg, ek, params, t);
	}
}
