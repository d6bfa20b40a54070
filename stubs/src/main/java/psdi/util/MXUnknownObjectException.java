/*
 * Stand-in for the maintenance host's exception for an object (record, relationship, service) that is not known.
 */
package psdi.util;

public class MXUnknownObjectException extends MXApplicationException
{
	public MXUnknownObjectException(String eg, String ek)
	{
		super(eg, ek);
	}

	public MXUnknownObjectException(String eg, String ek, Object[] params)
	{
		super(eg, ek, params);
	}
}
