/*
 * Stand-in for the maintenance host's access exception: an MXException raised when the user may not
 * read or change something, carrying the message group and key.
 */
package psdi.util;

public class MXAccessException extends MXException
{
	public MXAccessException(String eg, String ek)
	{
		super(eg, ek);
	}

	public MXAccessException(String eg, String ek, Throwable t)
	{
		super(eg, ek, t);
	}

	public MXAccessException(String eg, String ek, Object[] params)
	{
		super(eg, ek, params);
	}

	public MXAccessException(String eg, String ek, Object[] params, Throwable t)
	{
		super(eg, ek, params, t);
	}
}
