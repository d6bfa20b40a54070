/*
 * Stand-in for the maintenance host's application error that a user may confirm past (a warning).
 */
package psdi.util;

public class MXApplicationWarningException extends MXApplicationException
{
	public MXApplicationWarningException(String group, String key)
	{
		super(group, key);
	}

	public MXApplicationWarningException(String group, String key, Object[] params)
	{
		super(group, key, params);
	}
}
