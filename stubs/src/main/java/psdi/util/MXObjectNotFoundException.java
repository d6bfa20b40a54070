/*
 * Stand-in for the maintenance host's exception for an object that was looked for and not found.
 */
package psdi.util;

public class MXObjectNotFoundException extends MXApplicationException
{
	public MXObjectNotFoundException(String eg, String ek)
	{
		super(eg, ek);
	}

	public MXObjectNotFoundException(String eg, String ek, Object[] params)
	{
		super(eg, ek, params);
	}
}
