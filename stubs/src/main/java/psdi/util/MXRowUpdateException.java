/*
 * Stand-in for the maintenance host's row update exception: the row of a record being saved was
 * changed or removed by another transaction.
 */
package psdi.util;

public class MXRowUpdateException extends MXApplicationException
{
	public MXRowUpdateException(String eg, String ek, Object[] params)
	{
		super(eg, ek, params);
	}
}
